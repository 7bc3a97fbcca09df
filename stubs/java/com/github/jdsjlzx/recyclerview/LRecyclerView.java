// Stand-in for LRecyclerView (com.github.jdsjlzx, not served here): a RecyclerView that refreshes
// when pulled down at its top past the header's height, and loads more when it comes to rest with
// its last row shown.
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.jdsjlzx.interfaces.ILoadMoreFooter;
import com.github.jdsjlzx.interfaces.IRefreshHeader;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;

public class LRecyclerView extends RecyclerView {
    /** The header grows by a third of the finger's way. */
    private static final float DRAG_RATE = 3f;

    private IRefreshHeader refreshHeader;
    private ILoadMoreFooter loadMoreFooter;
    private LRecyclerViewAdapter wrapAdapter;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean loadMoreEnabled = true;
    private boolean refreshing;
    private boolean loading;
    private boolean noMore;
    private float lastY = -1;

    public LRecyclerView(Context context) {
        super(context);
    }

    public LRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRefreshHeader(IRefreshHeader header) {
        refreshHeader = header;
    }

    /** isCustom: kept for the callers' form; the footer given is always the one shown. */
    public void setLoadMoreFooter(ILoadMoreFooter footer, boolean isCustom) {
        loadMoreFooter = footer;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (adapter instanceof LRecyclerViewAdapter) {
            wrapAdapter = (LRecyclerViewAdapter) adapter;
            wrapAdapter.headerView = refreshHeader == null ? null : refreshHeader.getHeaderView();
            wrapAdapter.footerView = loadMoreFooter == null ? null : loadMoreFooter.getFootView();
        }
        super.setAdapter(adapter);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    /** Colours (resource ids) of the header: its background is the third. */
    public void setHeaderViewColor(int indicatorColor, int hintColor, int backgroundColor) {
        if (refreshHeader != null)
            refreshHeader.getHeaderView().setBackgroundColor(ContextCompat.getColor(getContext(), backgroundColor));
    }

    /** Colours (resource ids) of the footer: its background is the third. */
    public void setFooterViewColor(int indicatorColor, int hintColor, int backgroundColor) {
        if (loadMoreFooter != null)
            loadMoreFooter.getFootView().setBackgroundColor(ContextCompat.getColor(getContext(), backgroundColor));
    }

    /** Shows the header refreshing and asks the listener for fresh data, as a pull would. */
    public void forceToRefresh() {
        if (refreshing || loading) return;
        scrollToPosition(0);
        if (refreshHeader != null) refreshHeader.onRefreshing();
        startRefresh();
    }

    private void startRefresh() {
        refreshing = true;
        setNoMore(false);
        if (refreshListener != null) refreshListener.onRefresh();
    }

    /** Ends the refresh or the load that is under way; pageSize is the size of the page asked for. */
    public void refreshComplete(int pageSize) {
        if (refreshing) {
            refreshing = false;
            if (refreshHeader != null) refreshHeader.refreshComplete();
        }
        if (loading) {
            loading = false;
            if (loadMoreFooter != null && !noMore) loadMoreFooter.onComplete();
        }
    }

    /** true: the last page has come, the footer says so and no more loads start. */
    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
        loading = false;
        if (loadMoreFooter != null) {
            if (noMore) loadMoreFooter.setNoMore();
            else loadMoreFooter.onComplete();
        }
    }

    /** The header row is laid out at the top (it is 0 high until pulled). */
    private boolean atTop() {
        View header = refreshHeader.getHeaderView();
        return header.getParent() == this && header.getTop() >= 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (refreshHeader == null || refreshListener == null || refreshing) return super.onTouchEvent(e);
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = e.getRawY() - (lastY < 0 ? e.getRawY() : lastY);
                lastY = e.getRawY();
                if (atTop() && (dy > 0 || refreshHeader.getVisibleHeight() > 0)) {
                    refreshHeader.onMove(dy / DRAG_RATE);
                    if (refreshHeader.getVisibleHeight() > 0) return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                if (atTop() && refreshHeader.onRelease()) startRefresh();
                break;
        }
        return super.onTouchEvent(e);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || loadMoreListener == null || !loadMoreEnabled
                || loadMoreFooter == null || wrapAdapter == null || refreshing || loading || noMore
                || wrapAdapter.getInnerCount() == 0 || !(getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager lm = (LinearLayoutManager) getLayoutManager();
        if (lm.findLastVisibleItemPosition() >= wrapAdapter.getItemCount() - 1) {
            loading = true;
            loadMoreFooter.onLoading();
            loadMoreListener.onLoadMore();
        }
    }
}
