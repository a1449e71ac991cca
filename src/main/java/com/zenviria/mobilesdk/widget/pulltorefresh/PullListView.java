/*
 * Adds pull-to-refresh and load-more to a ListView through a text header and footer and two flags.
 * Drags, scroll-state changes, or taps on the header and footer call startRefresh or
 * startLoadMore, which set the flag, show the loading text and call the listener; the caller's
 * stopRefresh or stopLoadMore clears the flag and restores the text.
 */
package com.zenviria.mobilesdk.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenviria.mobilesdk.utils.UtilCom;

/**
 * A list with a refresh header (row 0) and a load-more footer: pulling the header down past its
 * height or tapping it refreshes; reaching the last row or tapping the footer loads more.
 * stopRefresh / stopLoadMore end the running load.
 */
public class PullListView extends ListView implements AbsListView.OnScrollListener {
    private final TextView header;
    private final TextView footer;
    /**
     * Without a listener neither load starts.
     */
    private PullOnListViewListener listener;
    private boolean refreshing;
    private boolean loading;
    /**
     * Raw Y of the last ACTION_DOWN; -1 means no press is being tracked.
     */
    private float lastY = -1;

    public PullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = row(context, "hh_pull_refresh");
        footer = row(context, "hh_pull_load_more");
        header.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startRefresh();
            }
        });
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // Not selectable, so they raise no item clicks and only their own click listeners react;
        // adding them in the constructor puts them in place before any adapter is set.
        addHeaderView(header, null, false);
        addFooterView(footer, null, false);
        setOnScrollListener(this);
    }

    private TextView row(Context context, String text) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        // 12 dp in pixels: at density 2.0 the padding is 24 px.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        // The name is resolved to a string resource id, which setText(int) then looks up.
        view.setText(UtilCom.getIdByName(context, "string", text));
        return view;
    }

    public void setOnListViewListener(PullOnListViewListener listener) {
        this.listener = listener;
    }

    private void startRefresh() {
        if (!refreshing && listener != null) {
            refreshing = true;
            header.setText(UtilCom.getIdByName(getContext(), "string", "hh_pull_loading"));
            listener.onRefresh();
        }
    }

    private void startLoadMore() {
        // A load-more waits for a running refresh, while startRefresh does not check loading.
        if (!loading && !refreshing && listener != null) {
            loading = true;
            footer.setText(UtilCom.getIdByName(getContext(), "string", "hh_pull_loading"));
            listener.onLoadMore();
        }
    }

    public void stopRefresh() {
        refreshing = false;
        header.setText(UtilCom.getIdByName(getContext(), "string", "hh_pull_refresh"));
    }

    public void stopLoadMore() {
        loading = false;
        footer.setText(UtilCom.getIdByName(getContext(), "string", "hh_pull_load_more"));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // A refresh needs the list at its top and a downward drag longer than the header
                // is tall: with a 48 px header, pressing at y 300 and lifting at 360 moves 60 px
                // and refreshes.
                if (lastY >= 0 && getFirstVisiblePosition() == 0 && ev.getRawY() - lastY > header.getHeight()) {
                    startRefresh();
                }
                lastY = -1;
                break;
            default:
                break;
        }
        // The event always goes on to ListView, so ordinary scrolling still works.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes header and footer, so the last position is the footer and more than 2
        // means at least one data row: with 10 rows the count is 12 and the footer sits at 11.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1 && getCount() > 2) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
