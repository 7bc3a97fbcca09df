// Stand-in for LRecyclerView's (com.github.jdsjlzx, not served here) load-more footer.
package com.github.jdsjlzx.interfaces;

import android.view.View;

public interface ILoadMoreFooter {
    /** The view shown below the last row. */
    View getFootView();

    void onLoading();

    void onComplete();

    void setNoMore();
}
