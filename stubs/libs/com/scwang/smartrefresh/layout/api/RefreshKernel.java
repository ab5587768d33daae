// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh): RefreshKernel, the handle that SmartRefreshLayout
// gives its header in onInitialized().
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel {
}
