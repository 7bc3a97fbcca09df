// Stand-in for LRecyclerView's (com.github.jdsjlzx, not served here) adapter wrapper: it puts the
// refresh header before and the load-more footer after the rows of the adapter it wraps.
package com.github.jdsjlzx.recyclerview;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class LRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    static final int TYPE_HEADER = Integer.MIN_VALUE;
    static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;

    /**
     * This stub registers no observer on the wrapped adapter, so its change notifications do not
     * reach the list, unlike the library, where LRecyclerView passes them on.
     */
    private final RecyclerView.Adapter innerAdapter;
    View headerView;
    View footerView;

    public LRecyclerViewAdapter(RecyclerView.Adapter innerAdapter) {
        this.innerAdapter = innerAdapter;
    }

    int getInnerCount() {
        return innerAdapter.getItemCount();
    }

    private int headerCount() {
        return headerView == null ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return headerCount() + innerAdapter.getItemCount() + (footerView == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerCount()) return TYPE_HEADER;
        int inner = position - headerCount();
        if (inner >= innerAdapter.getItemCount()) return TYPE_FOOTER;
        return innerAdapter.getItemViewType(inner);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER || viewType == TYPE_FOOTER) {
            View v = viewType == TYPE_HEADER ? headerView : footerView;
            if (v.getParent() instanceof ViewGroup) ((ViewGroup) v.getParent()).removeView(v);
            v.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    v.getLayoutParams() == null ? ViewGroup.LayoutParams.WRAP_CONTENT : v.getLayoutParams().height));
            return new RecyclerView.ViewHolder(v) { };
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type != TYPE_HEADER && type != TYPE_FOOTER) {
            innerAdapter.onBindViewHolder(holder, position - headerCount());
        }
    }
}
