/*
 * Gson model of one topic; chapter is transient and is linked after loading, when the topics are
 * indexed by link.
 */
package com.dalnovel.lanthierCore.models;

import com.google.gson.annotations.SerializedName;

public class Topic
{
    @SerializedName("title") public String title;
    @SerializedName("link") public String link;
    @SerializedName("subtitle") public String subtitle;
    @SerializedName("level") public int level;

    public transient Chapter chapter;

    public Topic() {}
}
