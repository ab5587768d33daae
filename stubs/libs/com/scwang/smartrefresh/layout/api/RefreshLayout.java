// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh): RefreshLayout, the pull-to-refresh layout as its
// header and listeners see it.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    /** Ends a refresh that succeeded. */
    RefreshLayout finishRefresh();

    /** Ends a refresh; the header is told whether it succeeded. */
    RefreshLayout finishRefresh(boolean success);
}
