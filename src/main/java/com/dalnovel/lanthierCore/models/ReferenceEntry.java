/*
 * One reference item; header is set only on a subtopic's first entry.
 */
package com.dalnovel.lanthierCore.models;

public class ReferenceEntry
{
    public String title;
    public String url;
    public Integer pmid;
    public String type;

    public transient String header;
}
