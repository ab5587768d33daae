/*
 * Adds blank space between RecyclerView items along one orientation, with separate leading space
 * before the first item and trailing space after the last. The constructor checks the orientation
 * once. getItemOffsets then picks which side of each item's rect to set, from its adapter position
 * and the adapter's item count.
 */
package com.jc.base.widget.itemdecoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.HORIZONTAL
import androidx.recyclerview.widget.RecyclerView.VERTICAL

/**
 * 空白间隔分割线
 */
class BlankItemDecoration(
        /**
         * item间的间距
         */
        private val spaceHeight: Int,
        /**
         * 方向
         */
        private val orientation: Int,
        /**
         * 第一个item开始的间距
         */
        private val firstItemPaddingStart: Int,
        /**
         * 最后一个item结束的间距
         */
        private val lastItemPaddingEnd: Int
) : RecyclerView.ItemDecoration() {

    init {
        // Any value other than the two RecyclerView orientation constants fails here, so the when
        // blocks below never meet an unknown orientation.
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw IllegalArgumentException("invalid orientation:" + this.orientation)
        }
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        when (parent.adapter) {
            // With no adapter there is no count or position to place space by, so the default
            // offsets apply.
            null -> super.getItemOffsets(outRect, view, parent, state)
            else -> {
                val itemCount = parent.adapter!!.itemCount
                // A view with no adapter position gives -1. When itemCount is 0, that equals
                // itemCount - 1, so the view is handled as the last item.
                val index = parent.getChildAdapterPosition(view)

                // Example, vertical, three items, spaceHeight 8, first 16, last 24: item 0 gets
                // top 16 and bottom 8, item 1 gets bottom 8, and item 2 gets bottom 24.
                if (index != itemCount - 1) {
                    when (orientation) {
                        HORIZONTAL -> outRect.right = spaceHeight
                        VERTICAL -> outRect.bottom = spaceHeight
                    }
                } else {
                    // A zero lastItemPaddingEnd leaves the last item's trailing side as passed in,
                    // instead of giving it spaceHeight.
                    if (lastItemPaddingEnd != 0) {
                        when (orientation) {
                            HORIZONTAL -> outRect.right = lastItemPaddingEnd
                            VERTICAL -> outRect.bottom = lastItemPaddingEnd
                        }
                    }
                }
                // Item 0 gets firstItemPaddingStart also when it is the only, and so the last, item.
                if (index == 0) {
                    if (firstItemPaddingStart != 0) {
                        when (orientation) {
                            HORIZONTAL -> outRect.left = firstItemPaddingStart
                            VERTICAL -> outRect.top = firstItemPaddingStart

                        }
                    }
                }
            }
        }

    }
}
