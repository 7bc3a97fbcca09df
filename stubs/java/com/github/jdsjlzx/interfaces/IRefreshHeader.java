// Stand-in for LRecyclerView's (com.github.jdsjlzx, not served here) pull-to-refresh header.
package com.github.jdsjlzx.interfaces;

import android.view.View;

public interface IRefreshHeader {
    /** The view shown above the first row; its height follows the pull. */
    View getHeaderView();

    /** The finger moved down by offset pixels (already damped) while the list is at its top. */
    void onMove(float offset);

    /** The finger left: true when the pull went far enough to refresh (the header then shows refreshing). */
    boolean onRelease();

    void onRefreshing();

    void refreshComplete();

    int getVisibleHeight();
}
