/*
 * Lists topics as an indented outline. A topic's level sets the title's boldness and its left
 * margin, and a subtitle appears only when present. An active flag controls whether titles are
 * drawn enabled, and taps go to an optional listener with the position and topic.
 */
package com.dalnovel.lanthierCore.views.adapters;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnovel.lanthierCore.R;
import com.dalnovel.lanthierCore.models.Topic;

import java.util.List;

public class SimpleTopicsAdapter extends RecyclerView.Adapter<SimpleTopicsAdapter.TopicItemViewHolder> {
    private List<Topic> data;
    private OnItemClickListener mItemClickListener;
    private Boolean isActive;

    public SimpleTopicsAdapter(List<Topic> data, OnItemClickListener mItemClickListener) {
        this.data = data;
        this.mItemClickListener = mItemClickListener;

        isActive = true;
    }

    @Override
    public TopicItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_topic, parent, false);
        return new TopicItemViewHolder(v);
    }

    public Boolean getIsActive() {
        return isActive;
    }

    /**
     * Rebinding through notifyDataSetChanged applies the enabled state to every title. Clicks are
     * delivered either way.
     */
    public void setIsActive(Boolean isActive) {
        this.isActive = isActive;
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(TopicItemViewHolder holder, final int position) {
        final Topic topic = this.data.get(position);

        holder.itemTitle.setText(topic.title);
        // The subtitle is set back to VISIBLE explicitly because a recycled holder may still have
        // it GONE from an earlier topic.
        if (topic.subtitle != null && topic.subtitle.length() > 0) {
            holder.itemSubtitle.setText(topic.subtitle);
            holder.itemSubtitle.setVisibility(View.VISIBLE);
        } else {
            holder.itemSubtitle.setVisibility(View.GONE);
        }

        // Level 1 topics are bold and every other level is normal weight.
        holder.itemTitle.setTypeface(null, topic.level == 1 ? Typeface.BOLD : Typeface.NORMAL);
        holder.itemTitle.setEnabled(isActive);

        // The cast requires the title's parent in list_item_topic to be a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.itemTitle.getLayoutParams();
        // The indent is (level-1)*30 pixels for levels other than 1: level 2 gives 30 and level 3
        // gives 60, while level 1 stays at 0.
        params.setMargins(topic.level == 1 ? 0 : (topic.level-1) * 2 * 15, 0, 0, 0);
        holder.itemTitle.setLayoutParams(params);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mItemClickListener != null) {
                    // The topic passed to the listener is looked up from the list at the position
                    // captured during binding.
                    mItemClickListener.onItemClick(view, position, data.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class TopicItemViewHolder extends RecyclerView.ViewHolder {
        final TextView itemTitle;
        final TextView itemSubtitle;

        public TopicItemViewHolder(View itemView) {
            super(itemView);
            itemTitle = itemView.findViewById(R.id.tvTitle);
            itemSubtitle = itemView.findViewById(R.id.tvSubtitle);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, Topic topic);
    }
}
