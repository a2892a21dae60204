/*
 * Draws a horizontal divider under each visible RecyclerView child, taking the drawable either
 * from the theme's list divider or from a given resource. Children are skipped when they are
 * section headers of TopicsSectionedAdapter, or when that adapter reports them as the last item in
 * their section. Under any other adapter, every child gets a divider.
 */
package com.dalnovel.lanthierCore.views.adapters;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    private Drawable mDivider;

    public DividerItemDecoration(Context context) {
        // Reads android.R.attr.listDivider from the context's theme, and recycles the TypedArray
        // once the drawable has been taken out.
        final TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
        mDivider = styledAttributes.getDrawable(0);
        styledAttributes.recycle();
    }

    public DividerItemDecoration(Context context, int resId) {
        mDivider = ContextCompat.getDrawable(context, resId);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The divider spans the list's width inside its left and right padding.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            boolean hide = false;
            if (parent.getChildViewHolder(child) instanceof TopicsSectionedAdapter.SectionHeaderViewHolder) {
                hide = true;
            } else if (parent.getAdapter() instanceof TopicsSectionedAdapter) {
                hide = ((TopicsSectionedAdapter)parent.getAdapter()).isLastItemInSection(parent.getChildAdapterPosition(child));
            }

            if (!hide) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                // Drawn just below the child's bottom margin, as tall as the drawable's intrinsic
                // height.
                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + mDivider.getIntrinsicHeight();

                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
        }
    }
}
