/*
 * Expandable-list parent row: a topic whose subtopics' entries become one flat list of child rows.
 */
package com.dalnovel.lanthierCore.models;

import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;

import java.util.ArrayList;
import java.util.List;

public class Reference implements ParentListItem
{
    public String topic;
    public List<ReferenceSubtopic> subtopics;

    @Override
    public List<?> getChildItemList()
    {
        List<Object> children = new ArrayList<>();
        for (ReferenceSubtopic subtopic : subtopics)
        {
            // Puts the subtopic name on its first entry so that row can show a header; each
            // subtopic needs at least one entry.
            subtopic.entries.get(0).header = subtopic.subtopic;
            children.addAll(subtopic.entries);
        }
        return children;
    }

    @Override
    public boolean isInitiallyExpanded()
    {
        // Groups start collapsed.
        return false;
    }
}
