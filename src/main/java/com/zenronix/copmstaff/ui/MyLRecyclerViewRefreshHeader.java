/*
 * Pull-to-refresh header for LRecyclerView whose height is its layout-param height, starting at 0.
 * onMove grows or shrinks it with the drag, onRelease either starts a refresh or collapses it, and
 * refreshComplete collapses it again. While refreshing is set, drags and releases leave it alone.
 */
package com.zenronix.copmstaff.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.github.jdsjlzx.interfaces.IRefreshHeader;
import com.zenronix.copmstaff.R;

/**
 * 列表下拉刷新头部: a line of text whose height follows the pull; past its full height a release
 * refreshes.
 */
public class MyLRecyclerViewRefreshHeader extends LinearLayout implements IRefreshHeader {
    private final TextView tvState;
    /**
     * The 50dp threshold, and also the height held during a refresh.
     */
    private final int fullHeight;
    private boolean refreshing;

    public MyLRecyclerViewRefreshHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        fullHeight = (int) (50 * getResources().getDisplayMetrics().density);
        tvState = new TextView(context);
        tvState.setTextColor(ContextCompat.getColor(context, R.color.hint_color));
        addView(tvState);
        // The height starts at 0, and getVisibleHeight reads it from these params, so they must be
        // set before any move.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
    }

    private void setVisibleHeight(int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        // Negative totals from an upward drag clamp to 0.
        lp.height = Math.max(0, height);
        setLayoutParams(lp);
    }

    @Override
    public View getHeaderView() {
        return this;
    }

    @Override
    public void onMove(float offset) {
        if (refreshing) return;
        setVisibleHeight(getVisibleHeight() + (int) offset);
        tvState.setText(getVisibleHeight() > fullHeight ? "释放立即刷新" : "下拉刷新");
    }

    @Override
    public boolean onRelease() {
        // Example at density 3: fullHeight is 150px. Released at 160, it refreshes, snaps to 150
        // and returns true. Released at 120, it collapses to 0 and returns false.
        if (!refreshing && getVisibleHeight() > fullHeight) {
            onRefreshing();
            return true;
        }
        // During a refresh, a release keeps the header at full height.
        if (!refreshing) setVisibleHeight(0);
        return false;
    }

    @Override
    public void onRefreshing() {
        refreshing = true;
        tvState.setText("正在刷新...");
        setVisibleHeight(fullHeight);
    }

    @Override
    public void refreshComplete() {
        refreshing = false;
        tvState.setText("下拉刷新");
        setVisibleHeight(0);
    }

    @Override
    public int getVisibleHeight() {
        return getLayoutParams().height;
    }
}
