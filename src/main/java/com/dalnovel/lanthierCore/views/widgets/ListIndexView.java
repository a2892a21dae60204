/*
 * Draws a vertical strip of section labels and reports which section the finger is over. Labels
 * are rebuilt as child TextViews on every measure pass. When they do not all fit the height, only
 * every second, fourth and so on is shown, with dots marking the gaps. Touches are taken from
 * those children and mapped linearly over the padded height onto the full section list, not just
 * the labels shown, before the index goes to the listener. Colour, text size and upper-casing come
 * from XML attributes, with defaults.
 */
package com.dalnovel.lanthierCore.views.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnovel.lanthierCore.R;

import java.util.ArrayList;
import java.util.List;

public class ListIndexView extends LinearLayout {

    private List<String> mSections = new ArrayList<String>();

    private int mIndexColor;

    private float mIndexTextSize;

    private boolean mForceUppercase;

    private OnIndexSelectedListener mOnIndexSelectedListener;

    /**
     * Starts at 0, so a move over the first section is not reported until another index has been
     * selected or a down event forces it.
     */
    private int mLastSelectedIndex;

    /**
     * Static, so the last touch coordinates are shared by every instance of this view.
     */
    private static float mSideIndexX;

    private static float mSideIndexY;

    private int mSideIndexHeight;

    private int mIndexListSize;

    public interface OnIndexSelectedListener {
        void onIndexSelected(int index);
    }

    public ListIndexView(Context context) {
        this(context, null);
    }

    public ListIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ListIndexView, 0, 0);

        mIndexColor = typedArray.getColor(R.styleable.ListIndexView_indexColor, context.getResources().getColor(android.R.color.holo_blue_light));
        // The default text size is 16 times the screen density, which is 16dp in pixels.
        mIndexTextSize = typedArray.getDimension(R.styleable.ListIndexView_indexTextSize, getResources().getDisplayMetrics().density * 16);
        mForceUppercase = typedArray.getBoolean(R.styleable.ListIndexView_forceUpperCase, false);

        typedArray.recycle();

        setOrientation(LinearLayout.VERTICAL);
    }

    public void setIndexColor(int indexColor) {
        mIndexColor = indexColor;
        invalidate();
    }

    public void setSections(List<String> sections) {
        mSections = sections;
        invalidate();
        // Labels are rebuilt in onMeasure, so new sections need a new measure pass.
        requestLayout();
    }

    public void setOnIndexSelectedListener(OnIndexSelectedListener listener) {
        mOnIndexSelectedListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean consumed = true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mSideIndexX = event.getX();
                mSideIndexY = event.getY();

                // Only touches inside the padded area select. On down the selection is forced, so
                // tapping the section already selected reports it again.
                if (mSideIndexY >= getPaddingTop() && mSideIndexY <= getHeight() - getPaddingBottom()) {
                    indexSelected(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                mSideIndexX = event.getX();
                mSideIndexY = event.getY();

                if (mSideIndexY >= getPaddingTop() && mSideIndexX >= 0 && mSideIndexY <= getHeight() - getPaddingBottom()) {
                    indexSelected(false);
                }
                break;
        }
        // Returning true for every event keeps the rest of the gesture's move events coming to
        // this view.
        return consumed;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Taking the whole touch stream means the label TextViews never handle touches themselves.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The labels must exist before super.onMeasure so that the linear layout measures them.
        updateListIndex(MeasureSpec.getSize(heightMeasureSpec));
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    private void indexSelected(boolean forceSelect) {
        mSideIndexHeight = getHeight() - getPaddingBottom() - getPaddingTop();
        // Height per section uses the full section count. For example, 260 pixels over 26 sections
        // gives 10, so a touch 55 pixels below the top padding selects index 5.
        double sectionHeight = ((double) mSideIndexHeight / mIndexListSize);
        int selectedIndex = (int) ((mSideIndexY - getPaddingTop()) / sectionHeight);
        // The listener fires only for an index inside the list, and during moves only when the
        // index differs from the last one.
        if (selectedIndex < mSections.size() && mOnIndexSelectedListener != null && (selectedIndex != mLastSelectedIndex || forceSelect)) {
            mLastSelectedIndex = selectedIndex;
            mOnIndexSelectedListener.onIndexSelected(selectedIndex);
        }
    }

    private void updateListIndex(int maxHeight) {

        removeAllViews();

        mSideIndexHeight = maxHeight - getPaddingTop() - getPaddingBottom();
        mIndexListSize = mSections.size();

        if (mIndexListSize < 1 || mSideIndexHeight < 0) {
            return;
        }

        // Each label needs its text size plus 4 pixels, so 300 pixels with size 16 allows 15
        // labels.
        final int maxItemsInList = (int) Math.floor(mSideIndexHeight / (mIndexTextSize + 4));
        int itemsInList = mIndexListSize;

        // halve the shown entries until they fit into the available height
        while (itemsInList > maxItemsInList) {
            // With 26 sections and room for 15, this yields 13.
            itemsInList /= 2;
        }

        double increment;
        if (itemsInList > 0) {
            // Integer division, so 26 sections over 13 shown gives a step of 2, and the labels at
            // positions 1, 3, …, 25 are shown. When halving reaches zero, the step is 1 and every
            // label is kept.
            increment = mIndexListSize / itemsInList;
        } else {
            increment = 1;
        }

        for (double i = 1; i <= mIndexListSize; i += increment) {

            String label = mSections.get((int) i - 1);
            TextView indexChar = new TextView(getContext());

            if (mForceUppercase) {
                label = label.toUpperCase();
            }

            indexChar.setText(label);
            indexChar.setGravity(Gravity.CENTER);
            indexChar.setTextColor(mIndexColor);
            indexChar.setIncludeFontPadding(false);
            indexChar.setBackgroundColor(Color.TRANSPARENT);
            indexChar.setTextSize(TypedValue.COMPLEX_UNIT_PX, mIndexTextSize);

            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Equal weights spread the labels evenly down the strip's height.
            params1.weight = 1;
            indexChar.setLayoutParams(params1);
            addView(indexChar);

            // A step above 1 means labels are skipped, so each shown label is followed by a dot,
            // pulled up by half the text size, to mark the gap.
            if (increment > 1) {
                TextView indexChar2 = new TextView(getContext());
                indexChar2.setText(".");
                indexChar2.setGravity(Gravity.TOP);
                indexChar2.setTextColor(mIndexColor);
                indexChar2.setIncludeFontPadding(false);
                indexChar2.setTextSize(TypedValue.COMPLEX_UNIT_PX, mIndexTextSize);
                indexChar2.setBackgroundColor(Color.TRANSPARENT);

                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params2.weight = 1;
                params2.setMargins(0, Math.round(-mIndexTextSize / 2), 0, 0);
                indexChar2.setLayoutParams(params2);
                addView(indexChar2);
            }
        }
        mSideIndexHeight = maxHeight - getPaddingTop() - getPaddingBottom();
    }
}
