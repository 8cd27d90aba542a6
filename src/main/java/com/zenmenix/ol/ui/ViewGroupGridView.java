/*
 * Builds one child per adapter item and places them itself. setAdapter hooks a DataSetObserver, so
 * every data change rebuilds all children through fillViews; setColumn and setDividerWidth only
 * store values and ask for a new layout. onMeasure gives each child the cell width and adds up the
 * row heights, and onLayout walks the children in the same order to place the rows.
 */
package com.zenmenix.ol.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * A non-scrolling grid: the adapter's items in rows of equal-width columns, with dividerWidth
 * between columns and between rows. It is as tall as its rows, so it can sit in a ScrollView.
 */
public class ViewGroupGridView extends ViewGroup {
    private int mColumn = 1;
    private int mDividerWidth;
    private ListAdapter mAdapter;

    /**
     * Any notifyDataSetChanged on the adapter rebuilds every child from scratch.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillViews();
        }
    };

    public ViewGroupGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * column must be at least 1, because measure and layout divide by it and take remainders by
     * it.
     */
    public void setColumn(int column) {
        mColumn = column;
        requestLayout();
    }

    public void setDividerWidth(int dividerWidth) {
        mDividerWidth = dividerWidth;
        requestLayout();
    }

    public void setAdapter(ListAdapter adapter) {
        // The old adapter's observer is removed first, so its changes no longer rebuild this grid.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        // The adapter must be non-null, since its observer is registered right away.
        mAdapter = adapter;
        mAdapter.registerDataSetObserver(mObserver);
        fillViews();
    }

    private void fillViews() {
        removeAllViews();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            // No convertView is passed, so each item view is created anew.
            addView(mAdapter.getView(i, null, this));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // With width 320, padding 10 on each side, 3 columns and a divider of 10, the result is
        // (320-20-20)/3 = 93, because integer division drops the leftover pixel.
        int cellWidth = (width - getPaddingLeft() - getPaddingRight() - (mColumn - 1) * mDividerWidth) / mColumn;
        int cellSpec = MeasureSpec.makeMeasureSpec(Math.max(0, cellWidth), MeasureSpec.EXACTLY);
        int height = getPaddingTop() + getPaddingBottom();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The child's own layout height sets its height: an exact value is kept, while wrap or
            // match measure without a bound.
            child.measure(cellSpec, getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0,
                    child.getLayoutParams().height));
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            if (i % mColumn == mColumn - 1 || i == getChildCount() - 1) {
                // The first row adds no divider and each later row adds one. With 7 children in 3
                // columns, rows end at i=2, 5 and 6, so height is the padding plus three row
                // heights plus two dividers.
                height += rowHeight + (i < mColumn ? 0 : mDividerWidth);
                rowHeight = 0;
            }
        }
        // resolveSize caps the sum under an AT_MOST parent and gives way to an EXACTLY one; under
        // UNSPECIFIED, as inside a ScrollView, the full sum is used.
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Every child was measured to the same exact cell width, so that width is the column
            // step: with cells of 93 and a divider of 10, column 2 starts at paddingLeft + 206.
            int left = getPaddingLeft() + (i % mColumn) * (child.getMeasuredWidth() + mDividerWidth);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            // top moves down only after a full row, because a partial last row has nothing below
            // it.
            if (i % mColumn == mColumn - 1) {
                top += rowHeight + mDividerWidth;
                rowHeight = 0;
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View parent, View view, int position);
    }
}
