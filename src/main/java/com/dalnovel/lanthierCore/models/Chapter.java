package com.dalnovel.lanthierCore.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Chapter
{
    @SerializedName("title") public String title;
    @SerializedName("short_title") public String shortTitle;
    @SerializedName("chapter") public String name;
    @SerializedName("path") public String path;
    @SerializedName("topics") public List<Topic> topics;

    /**
     * Not in the JSON; refreshAppData sets it to false on main chapters and true on appendix ones.
     */
    public transient boolean isAppendix;

    public Chapter() {}
}
