package com.zenmenix.ol.listener;

import android.widget.AbsListView;

/**
 * Told about the scrolling of a list inside a tab page.
 */
public interface ScrollTabListener {

    void onListViewScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int scrollState);

    void adjustScroll(int scrollHeight, int headerHeight);
}
