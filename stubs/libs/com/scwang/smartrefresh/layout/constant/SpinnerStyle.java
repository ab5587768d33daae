// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh): SpinnerStyle, how the header moves; Translate moves
// it down together with the content.
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    Translate
}
