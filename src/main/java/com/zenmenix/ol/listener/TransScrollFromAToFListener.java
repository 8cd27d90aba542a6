package com.zenmenix.ol.listener;

import android.widget.AbsListView;

/**
 * Receives the list scrolling that HomeActivity passes on.
 */
public interface TransScrollFromAToFListener {

    void onScrollChanged(AbsListView view, int scrollState);
}
