/*
 * Called by PullListView when a refresh or a load-more begins.
 */
package com.zenviria.mobilesdk.widget.pulltorefresh;

public interface PullOnListViewListener {
    void onRefresh();

    void onLoadMore();
}
