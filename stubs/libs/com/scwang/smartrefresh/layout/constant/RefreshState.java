// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh): RefreshState, the states of a pull-down refresh.
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None,
    PullDownToRefresh,
    ReleaseToRefresh,
    Refreshing,
    RefreshFinish
}
