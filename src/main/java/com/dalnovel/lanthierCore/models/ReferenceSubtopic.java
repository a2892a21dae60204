/*
 * A named group of reference entries nested inside a Reference.
 */
package com.dalnovel.lanthierCore.models;

import java.util.List;

public class ReferenceSubtopic
{
    public String subtopic;
    public List<ReferenceEntry> entries;
}
