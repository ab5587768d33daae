/*
 * A LinearLayoutManager with caller-chosen orientation and reverseLayout that reports no scrolling
 * on either axis, so the list itself never scrolls.
 */
package com.fenlerel.rmbook.module.bookcity

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager

class HeaderLinearLayoutManager :LinearLayoutManager{
    private val holderView: RecommendFragment.HeaderHolderView

    constructor(context: Context, orientation: Int,reverseLayout:Boolean,holderView: RecommendFragment.HeaderHolderView) : super(context, orientation,reverseLayout) {
        this.holderView = holderView
    }

    /**
     * Returning false hands vertical drags to any scrolling parent.
     */
    override fun canScrollVertically(): Boolean {
        return false
    }

    override fun canScrollHorizontally(): Boolean {
        return false
    }
}
