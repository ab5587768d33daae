// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh): OnRefreshListener, told when the user has pulled
// the header down far enough and let go.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}
