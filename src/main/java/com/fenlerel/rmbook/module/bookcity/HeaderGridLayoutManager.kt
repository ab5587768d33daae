/*
 * Lays out items in spanCount columns but reports no scrolling on either axis, so the grid itself
 * never scrolls.
 */
package com.fenlerel.rmbook.module.bookcity

import android.content.Context

import androidx.recyclerview.widget.GridLayoutManager

class HeaderGridLayoutManager : GridLayoutManager {
    private val holderView: RecommendFragment.HeaderHolderView

    constructor(context: Context, spanCount: Int, holderView: RecommendFragment.HeaderHolderView) : super(context, spanCount) {
        this.holderView = holderView
    }

    /**
     * Returning false leaves vertical drags to any scrolling parent.
     */
    override fun canScrollVertically(): Boolean {
        return false
    }

    override fun canScrollHorizontally(): Boolean {
        return false
    }
}
