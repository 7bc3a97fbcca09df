// Stand-in for LRecyclerView's (com.github.jdsjlzx, not served here) refresh listener.
package com.github.jdsjlzx.interfaces;

public interface OnRefreshListener {
    /** Called when a pull past the header's height is released, or by forceToRefresh. */
    void onRefresh();
}
