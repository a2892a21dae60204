/*
 * Lists abbreviations under section headers, taking a sorted map in which each key becomes a
 * header and each key's list becomes the rows beneath it. A section number is turned into a key by
 * copying the map's keys into a list in sorted order and indexing it. The sectioned base adapter
 * lays out positions from getSectionCount and getItemCount, builds holders through
 * onCreateViewHolder by view type, and then calls the header or row bind method, which casts the
 * holder to the matching type.
 */
package com.dalnovel.lanthierCore.views.adapters;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.sectionedrecyclerview.SectionedRecyclerViewAdapter;
import com.dalnovel.lanthierCore.R;
import com.dalnovel.lanthierCore.models.Abbreviation;
import com.dalnovel.lanthierCore.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;

public class AbbreviationsSectionedAdapter extends SectionedRecyclerViewAdapter<RecyclerView.ViewHolder> {
    /**
     * Sorted key order fixes the section order, so section i is always the i-th smallest key.
     */
    private SortedMap<String, List<Abbreviation>> data;

    public AbbreviationsSectionedAdapter(SortedMap<String, List<Abbreviation>> data) {
        this.data = data;
    }

    /**
     * Adds one header row plus each earlier section's row count. For example, with sections of 3
     * and 2 rows, section 2's header sits at (3+1)+(2+1)=7, and section 0's header is always at 0.
     * An index past the section count fails in ArrayList.get.
     */
    public int getAbsoluteSectionHeaderIndex(int sectionIndex) {
        int absoluteItemIndex = 0;
        for (int i = 0; i < sectionIndex; i++) {
            String headerTitle = new ArrayList<>(data.keySet()).get(i);
            List<Abbreviation> children = data.get(headerTitle);
            absoluteItemIndex += children.size() + 1;
        }
        return absoluteItemIndex;
    }

    @Override
    public int getSectionCount() {
        return data.size();
    }

    @Override
    public int getItemCount(int section) {
        // The keys are copied into a fresh list on every call, so each lookup costs time linear in
        // the number of sections.
        String headerTitle = new ArrayList<>(data.keySet()).get(section);
        List<Abbreviation> children = data.get(headerTitle);

        return children.size();
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int section) {
        String headerTitle = new ArrayList<>(data.keySet()).get(section);

        SectionHeaderViewHolder header = (SectionHeaderViewHolder) holder;
        // Only the displayed text is uppercased; the map key is left as stored.
        header.sectionTitle.setText(headerTitle.toUpperCase());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int section, int relativePosition, int absolutePosition) {
        String headerTitle = new ArrayList<>(data.keySet()).get(section);
        Abbreviation item = data.get(headerTitle).get(relativePosition);

        // The cast relies on onCreateViewHolder building AbbrItemViewHolder for every non-header
        // view type.
        AbbrItemViewHolder itemViewHolder = (AbbrItemViewHolder) holder;

        // The term goes through StringUtils.shrinkSubscripts before HTML parsing, while the
        // definition is parsed as HTML directly.
        itemViewHolder.tvTerm.setText(Html.fromHtml(StringUtils.shrinkSubscripts(item.term)));
        itemViewHolder.tvDefinition.setText(Html.fromHtml(item.definition));
    }

    /**
     * Every view type except VIEW_TYPE_HEADER is inflated as an abbreviation row.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_HEADER) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_header, parent, false);
            return new SectionHeaderViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_abbreviation, parent, false);
            return new AbbrItemViewHolder(v);
        }
    }

    public static class SectionHeaderViewHolder extends RecyclerView.ViewHolder {
        final TextView sectionTitle;

        public SectionHeaderViewHolder(View itemView) {
            super(itemView);
            sectionTitle = itemView.findViewById(R.id.tvHeader);
        }
    }

    public static class AbbrItemViewHolder extends RecyclerView.ViewHolder {
        final TextView tvTerm;
        final TextView tvDefinition;

        public AbbrItemViewHolder(View itemView) {
            super(itemView);
            tvTerm = itemView.findViewById(R.id.tvTerm);
            tvDefinition = itemView.findViewById(R.id.tvDefinition);
        }
    }
}
