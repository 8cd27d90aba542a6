package com.zenmenix.ol.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A list laid out left to right that scrolls sideways. Every item of the adapter is kept as a
 * child, so it suits short lists.
 */
public class HorizontalListView extends HorizontalScrollView {
    private final LinearLayout mItems;

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mItems = new LinearLayout(context);
        addView(mItems);
    }

    public void setAdapter(ListAdapter adapter) {
        mItems.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            mItems.addView(adapter.getView(i, null, mItems));
        }
    }
}
