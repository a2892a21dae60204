/*
 * Shows references as an expandable list in which each Reference is a parent row and each
 * ReferenceEntry is a child row beneath it. The non-static view holders read the adapter's
 * isActive flag and listeners. While active, tapping a parent expands or collapses it; while
 * inactive, titles are disabled and taps go to the optional parent click listener instead. Child
 * rows switch layout by entry type. Link taps are never opened here; they are handed as a Uri to
 * OnUrlClickListener.
 */
package com.dalnovel.lanthierCore.views.adapters;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.Adapter.ExpandableRecyclerAdapter;
import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder;
import com.dalnovel.lanthierCore.R;
import com.dalnovel.lanthierCore.models.Reference;
import com.dalnovel.lanthierCore.models.ReferenceEntry;

import java.util.List;

public class ReferencesExpandableAdapter extends ExpandableRecyclerAdapter<ReferencesExpandableAdapter.ReferenceViewHolder, ReferencesExpandableAdapter.ReferenceDetailViewHolder> {
    private LayoutInflater mInflater;
    private OnUrlClickListener mUrlClickListener;
    private View.OnClickListener mParentItemClickListener;
    /**
     * Starts true. Both view holders read it when binding and when clicked.
     */
    private Boolean isActive;

    /**
     * parentItemClickListener is used only while the adapter is inactive. Both listeners are
     * null-checked before each use.
     */
    public ReferencesExpandableAdapter(Context context, @NonNull List<? extends ParentListItem> parentItemList, OnUrlClickListener urlClickListener, @Nullable View.OnClickListener parentItemClickListener) {
        super(parentItemList);
        mInflater = LayoutInflater.from(context);

        mUrlClickListener = urlClickListener;
        mParentItemClickListener = parentItemClickListener;

        isActive = true;
    }

    public Boolean getIsActive() {
        return isActive;
    }

    /**
     * Collapsing first means no child rows stay open in the inactive state, and
     * notifyDataSetChanged then rebinds the parents so their titles pick up the new enabled state.
     */
    public void setIsActive(Boolean isActive) {
        this.isActive = isActive;
        this.collapseAllParents();
        this.notifyDataSetChanged();
    }

    @Override
    public ReferencesExpandableAdapter.ReferenceViewHolder onCreateParentViewHolder(ViewGroup viewGroup) {
        View view = mInflater.inflate(R.layout.list_item_simple_title, viewGroup, false);
        return new ReferencesExpandableAdapter.ReferenceViewHolder(view);
    }

    @Override
    public ReferencesExpandableAdapter.ReferenceDetailViewHolder onCreateChildViewHolder(ViewGroup viewGroup) {
        View view = mInflater.inflate(R.layout.list_item_reference, viewGroup, false);
        return new ReferencesExpandableAdapter.ReferenceDetailViewHolder(view);
    }

    @Override
    public void onBindParentViewHolder(ReferencesExpandableAdapter.ReferenceViewHolder articleViewHolder, int position, ParentListItem parentListItem) {
        // The cast requires every parent item passed to the constructor to be a Reference, and
        // every child item to be a ReferenceEntry.
        Reference article = (Reference) parentListItem;
        articleViewHolder.bind(article);
    }

    @Override
    public void onBindChildViewHolder(ReferencesExpandableAdapter.ReferenceDetailViewHolder child, int position, Object childListItem) {
        ReferenceEntry model = (ReferenceEntry) childListItem;
        child.bind(model);
    }

    /**
     * An inner class so that it can read the enclosing adapter's isActive and
     * mParentItemClickListener.
     */
    public class ReferenceViewHolder extends ParentViewHolder {
        private TextView mRefTitle;
        public ReferenceViewHolder(View itemView) {
            super(itemView);
            mRefTitle = itemView.findViewById(R.id.tvTitle);
        }

        public void bind(Reference article) {
            mRefTitle.setText(article.topic);
            mRefTitle.setEnabled(isActive);
        }

        /**
         * Active: the base class toggles expansion. Inactive: expansion is skipped and the tap
         * goes only to the parent listener, if there is one.
         */
        @Override
        public void onClick(View view) {
            if (isActive) {
                super.onClick(view);
            } else {
                if (mParentItemClickListener != null) {
                    mParentItemClickListener.onClick(view);
                }
            }
        }

        /**
         * Returning true lets a tap anywhere on the row toggle expansion, rather than a tap on one
         * child view only.
         */
        @Override
        public boolean shouldItemViewClickToggleExpansion() {
            return true;
        }
    }

    public class ReferenceDetailViewHolder extends ChildViewHolder {
        private TextView tvPaperTitle;
        private TextView tvUrl;
        private TextView tvSubtitle;
        private TextView tvAbstract;
        private TextView tvPubMed;
        private TextView tvQxmd;
        private RelativeLayout rlPaper;
        private LinearLayout llButtons;

        public ReferenceDetailViewHolder(View itemView) {
            super(itemView);

            tvPaperTitle = itemView.findViewById(R.id.tvPaperTitle);
            tvUrl = itemView.findViewById(R.id.tvUrl);
            tvSubtitle = itemView.findViewById(R.id.tvSubtitle);
            tvAbstract = itemView.findViewById(R.id.tvAbstract);
            tvPubMed = itemView.findViewById(R.id.tvPubMed);
            tvQxmd = itemView.findViewById(R.id.tvQxmd);
            rlPaper = itemView.findViewById(R.id.rlPaper);
            llButtons = itemView.findViewById(R.id.llButtons);
        }

        /**
         * Each branch sets visibility explicitly because holders are recycled, so a view hidden
         * for one entry has to be shown again for the next.
         */
        public void bind(final ReferenceEntry entry) {

            // The subtitle is shown only for a non-null, non-empty header, whatever the entry
            // type.
            if (entry.header != null && entry.header.length() > 0) {
                tvSubtitle.setVisibility(View.VISIBLE);
                tvSubtitle.setText(entry.header);
            } else {
                tvSubtitle.setVisibility(View.GONE);
            }

            // Type matching ignores case, so "Paper" and "PAPER" also take this branch.
            if (entry.type.equalsIgnoreCase("paper")) {
                rlPaper.setVisibility(View.VISIBLE);
                tvUrl.setVisibility(View.GONE);

                tvPaperTitle.setText(entry.title);

                // Link buttons appear only for a positive pmid; a null or zero pmid hides the
                // whole button row.
                if (entry.pmid != null && entry.pmid > 0) {
                    llButtons.setVisibility(View.VISIBLE);

                    tvAbstract.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (mUrlClickListener != null) {
                                // The pmid is formatted into the link with %d, so pmid 12345 gives
                                // an id=12345 query.
                                String url = String.format("http://pubmedhh.nlm.nih.gov/cgi-bin/abstract.cgi?id=%d", entry.pmid);
                                mUrlClickListener.onUrlClick(view, Uri.parse(url));
                            }
                        }
                    });

                    tvPubMed.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (mUrlClickListener != null) {
                                String url = String.format("http://www.ncbi.nlm.nih.gov/pubmed/%d", entry.pmid);
                                mUrlClickListener.onUrlClick(view, Uri.parse(url));
                            }
                        }
                    });

                    tvQxmd.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (mUrlClickListener != null) {
                                String url = String.format("http://qxmd.com/r/%d", entry.pmid);
                                mUrlClickListener.onUrlClick(view, Uri.parse(url));
                            }
                        }
                    });
                } else {
                    llButtons.setVisibility(View.GONE);
                }
            } else if (entry.type.equalsIgnoreCase("url")) {
                rlPaper.setVisibility(View.GONE);
                tvUrl.setVisibility(View.VISIBLE);

                tvUrl.setText(entry.title);

                tvUrl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mUrlClickListener != null) {
                            mUrlClickListener.onUrlClick(view, Uri.parse(entry.url));
                        }
                    }
                });
            } else {
                // Any other type hides both the paper block and the link, leaving at most the
                // subtitle visible.
                rlPaper.setVisibility(View.GONE);
                tvUrl.setVisibility(View.GONE);
            }
        }
    }

    public interface OnUrlClickListener {
        void onUrlClick(View view, Uri url);
    }
}
