// Stand-in for LRecyclerView's (com.github.jdsjlzx, not served here) load-more listener.
package com.github.jdsjlzx.interfaces;

public interface OnLoadMoreListener {
    /** Called when the list comes to rest with its last row shown. */
    void onLoadMore();
}
