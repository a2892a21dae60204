/*
 * Lists search-result topics, showing each topic's title with its chapter's short title beneath
 * it, and reports row taps to an optional listener. An active flag decides whether titles are
 * drawn enabled.
 */
package com.dalnovel.lanthierCore.views.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalnovel.lanthierCore.R;
import com.dalnovel.lanthierCore.models.Topic;

import java.util.List;

public class SearchResultsAdapter extends RecyclerView.Adapter<SearchResultsAdapter.TopicItemViewHolder> {
    private List<Topic> data;
    private OnItemClickListener mItemClickListener;
    private Boolean isActive;

    public List<Topic> getData() {
        return data;
    }

    /**
     * Replaces the list without notifying, so the RecyclerView shows the new list only after a
     * notify call.
     */
    public void setData(List<Topic> data) {
        this.data = data;
    }

    public SearchResultsAdapter(List<Topic> data, OnItemClickListener mItemClickListener) {
        this.setData(data);
        this.mItemClickListener = mItemClickListener;

        isActive = true;
    }

    public Boolean getIsActive() {
        return isActive;
    }

    /**
     * notifyDataSetChanged rebinds every row so that setEnabled applies the new state. Rows still
     * deliver clicks while inactive.
     */
    public void setIsActive(Boolean isActive) {
        this.isActive = isActive;
        this.notifyDataSetChanged();
    }

    @Override
    public TopicItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_search_result, parent, false);
        return new TopicItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(TopicItemViewHolder holder, final int position) {
        Topic topic = this.getData().get(position);

        holder.tvTopicTitle.setText(topic.title);
        // Reads topic.chapter, so every topic in the list needs its chapter set.
        holder.tvChapterTitle.setText(topic.chapter.shortTitle);

        holder.tvTopicTitle.setEnabled(isActive);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mItemClickListener != null) {
                    // The item is looked up through getData() at click time, so it comes from
                    // whatever list is current at the position captured when the row was bound.
                    mItemClickListener.onItemClick(view, position, getData().get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.getData().size();
    }

    public static class TopicItemViewHolder extends RecyclerView.ViewHolder {
        final TextView tvTopicTitle;
        final TextView tvChapterTitle;

        public TopicItemViewHolder(View itemView) {
            super(itemView);
            tvTopicTitle = itemView.findViewById(R.id.tvTopic);
            tvChapterTitle = itemView.findViewById(R.id.tvChapter);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, Topic data);
    }
}
