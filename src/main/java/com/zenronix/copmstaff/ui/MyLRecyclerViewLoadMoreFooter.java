/*
 * Footer view for LRecyclerView load-more: a centred 40dp line of text in the hint colour. The
 * list switches its wording through onLoading, onComplete and setNoMore. Those calls only change
 * the text, and the view itself stays in place.
 */
package com.zenronix.copmstaff.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.github.jdsjlzx.interfaces.ILoadMoreFooter;
import com.zenronix.copmstaff.R;

/**
 * 列表加载更多底部: one line telling whether the next page is loading or the list has ended.
 */
public class MyLRecyclerViewLoadMoreFooter extends LinearLayout implements ILoadMoreFooter {
    private final TextView tvState;

    public MyLRecyclerViewLoadMoreFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        tvState = new TextView(context);
        tvState.setTextColor(ContextCompat.getColor(context, R.color.hint_color));
        addView(tvState);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (40 * getResources().getDisplayMetrics().density)));
        // Starts in the idle state, so the footer shows text before the first load.
        onComplete();
    }

    @Override
    public View getFootView() {
        // The footer is its own view, so the list adds this LinearLayout directly.
        return this;
    }

    @Override
    public void onLoading() {
        tvState.setText("正在加载...");
    }

    @Override
    public void onComplete() {
        tvState.setText("上拉加载更多");
    }

    @Override
    public void setNoMore() {
        tvState.setText("没有更多了");
    }
}
