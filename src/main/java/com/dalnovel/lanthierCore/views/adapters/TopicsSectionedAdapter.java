/*
 * Shows a list of chapters in a RecyclerView, with each chapter's title as a section header and
 * its topics as rows beneath it. Counts and bindings read the chapter list directly, so the
 * positions the adapter reports follow its current contents. getSectionCount also rebuilds a map
 * of cumulative positions that isLastItemInSection reads, so that query only works after the
 * section count has been asked for. One active flag sets the enabled state of every header and row
 * title, and row clicks go to an optional listener with the absolute position and the topic.
 */
package com.dalnovel.lanthierCore.views.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.sectionedrecyclerview.SectionedRecyclerViewAdapter;
import com.dalnovel.lanthierCore.R;
import com.dalnovel.lanthierCore.models.Chapter;
import com.dalnovel.lanthierCore.models.Topic;

import java.util.HashMap;
import java.util.List;

public class TopicsSectionedAdapter extends SectionedRecyclerViewAdapter<RecyclerView.ViewHolder> {

    /**
     * Maps each section index to the flat position just past its last row, counting one header per
     * section. For sections of 3 and 2 topics it holds 0→4 and 1→7. It stays null until
     * getSectionCount runs.
     */
    private HashMap<Integer, Integer> lastItemInSectionIndexes;
    private Context mContext;
    private List<Chapter> data;
    private OnItemClickListener mItemClickListener;
    /**
     * Used as the enabled state of every bound title; setIsActive rebinds all rows so a change
     * shows at once.
     */
    private Boolean isActive;


    public TopicsSectionedAdapter(Context context, List<Chapter> data, OnItemClickListener listener) {
        this.data = data;
        mItemClickListener = listener;
        this.mContext = context;
        this.isActive = true;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int pos, Topic topic);
    }

    public Boolean getIsActive() {
        return isActive;
    }

    public void setIsActive(Boolean isActive) {
        this.isActive = isActive;
        this.notifyDataSetChanged();
    }

    /**
     * A row at flat position p is last in its section when p + 1 equals a stored cumulative count.
     * With 3 topics in the first section, its rows sit at 1–3, and 3 + 1 matches 4. For a section
     * with no topics the stored count is its header position plus one, so that header position
     * matches too.
     */
    public boolean isLastItemInSection(int position) {
        return lastItemInSectionIndexes.containsValue(position + 1);
    }

    /**
     * Sums each earlier section's topic count plus one for its header, which gives the flat
     * position of the requested header. With sections of 3 and 2 topics, section 1's header is at
     * 4, and section 0 always yields 0.
     */
    public int getAbsoluteSectionHeaderIndex(int returnSection) {
        int index = 0;
        for(int section=0; section < returnSection; section++) {
            // need to add +1 for the header
            index = index + data.get(section).topics.size() + 1;
        }
        return index;
    }

    @Override
    public int getSectionCount() {
        // Rebuilt on every call, so the cumulative positions follow any change to the chapter
        // list.
        lastItemInSectionIndexes = new HashMap<>();
        int count = 0;
        for(int section=0; section < data.size(); section++) {
            // need to add +1 for the header
            count = count + data.get(section).topics.size() + 1;
            lastItemInSectionIndexes.put(section, count);
        }
        return data.size();
    }

    @Override
    public int getItemCount(int section) {
        return data.get(section).topics.size();
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int section) {

        String title = data.get(section).title;
        SectionHeaderViewHolder sectionHeaderViewHolder = (SectionHeaderViewHolder) holder;
        sectionHeaderViewHolder.sectionTitle.setText(title);
        sectionHeaderViewHolder.sectionTitle.setEnabled(isActive);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int section, final int relativePosition, final int absolutePosition) {

        final Topic topic = data.get(section).topics.get(relativePosition);
        TopicItemViewHolder itemViewHolder = (TopicItemViewHolder) holder;
        itemViewHolder.itemTitle.setText(topic.title);
        itemViewHolder.itemTitle.setEnabled(isActive);


        if (topic.subtitle != null && topic.subtitle.length() > 0) {
            itemViewHolder.itemSubtitle.setText(topic.subtitle);
            itemViewHolder.itemSubtitle.setVisibility(View.VISIBLE);
        } else {
            itemViewHolder.itemSubtitle.setVisibility(View.GONE);
        }

        // remove indent and modify the style if it's main topic or subtopic
        itemViewHolder.itemTitle.setTypeface(null, topic.level == 1 ? Typeface.BOLD : Typeface.NORMAL);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) itemViewHolder.itemTitle.getLayoutParams();
        // Level-1 topics get no indent, and other levels get 32 pixels for each level beyond the
        // first, so level 2 gets 32 and level 3 gets 64. setMargins takes raw pixels, so the
        // indent does not scale with screen density.
        int leftMargin = topic.level == 1 ? 0 : (topic.level - 1) * 2 * 16;
        params.setMargins(leftMargin,0,0,0);
        itemViewHolder.itemTitle.setLayoutParams(params);

        // When the click happens, the topic is looked up again in the list using the captured
        // section and relative position, rather than reusing the object that was bound.
        itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mItemClickListener != null) {
                    mItemClickListener.onItemClick(view, absolutePosition, data.get(section).topics.get(relativePosition));
                }

            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Headers and topic rows use separate layouts and holders, and the casts in the two bind
        // methods rely on this pairing.
        if (viewType == VIEW_TYPE_HEADER) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_header, parent, false);
            return new SectionHeaderViewHolder(view);
        } else {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_topic, parent, false);
            return new TopicItemViewHolder(view);
        }
    }

    public static class TopicItemViewHolder extends RecyclerView.ViewHolder {
        final TextView itemTitle;
        final TextView itemSubtitle;

        public TopicItemViewHolder(final View view) {
            super(view);
            itemTitle = view.findViewById(R.id.tvTitle);
            itemSubtitle = view.findViewById(R.id.tvSubtitle);
        }
    }

    public static class SectionHeaderViewHolder extends RecyclerView.ViewHolder {
        final TextView sectionTitle;

        public SectionHeaderViewHolder(final View view) {
            super(view);
            sectionTitle = view.findViewById(R.id.tvHeader);
        }
    }
}
