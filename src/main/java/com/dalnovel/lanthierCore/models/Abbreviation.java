/*
 * Gson model for one abbreviation entry: a term and its definition.
 */
package com.dalnovel.lanthierCore.models;

import com.google.gson.annotations.SerializedName;

public class Abbreviation
{
    @SerializedName("term") public String term;
    @SerializedName("definition") public String definition;

    public Abbreviation() {}
}
