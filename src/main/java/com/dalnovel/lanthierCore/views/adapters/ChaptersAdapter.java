/*
 * Shows a flat list of chapter titles, one row per Chapter, and reports taps through an optional
 * OnItemClickListener callback that receives the view, the position and the chapter.
 */
package com.dalnovel.lanthierCore.views.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalnovel.lanthierCore.R;
import com.dalnovel.lanthierCore.models.Chapter;

import java.util.List;

public class ChaptersAdapter extends RecyclerView.Adapter<ChaptersAdapter.ChapterItemViewHolder> {
    private List<Chapter> data;
    private OnItemClickListener mItemClickListener;

    public ChaptersAdapter(List<Chapter> data, OnItemClickListener mItemClickListener) {
        this.data = data;
        this.mItemClickListener = mItemClickListener;
    }

    @Override
    public ChapterItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_simple_title, parent, false);
        return new ChapterItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ChapterItemViewHolder holder, final int position) {
        final Chapter chapter = this.data.get(position);

        holder.itemTitle.setText(chapter.title);
        // A new listener is set on each bind, replacing the one left by the holder's earlier use.
        // The position is captured at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener supplied, taps are ignored.
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(view, position, data.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class ChapterItemViewHolder extends RecyclerView.ViewHolder {
        final TextView itemTitle;

        public ChapterItemViewHolder(View itemView) {
            super(itemView);
            itemTitle = itemView.findViewById(R.id.tvTitle);
        }
    }
    public interface OnItemClickListener {
        void onItemClick(View view, int position, Chapter chapter);
    }
}
