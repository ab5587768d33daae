/*
 * Each call returns a fresh empty ArrayList, so callers never share one mutable list of recommend
 * items.
 */
package com.fenlerel.rmbook.module.bookcity

import com.fenlerel.rmbook.module.bookcity.adapter.BookRecommendMultiItem

object DataListFactory : (() -> MutableList<BookRecommendMultiItem>) {
    override fun invoke(): MutableList<BookRecommendMultiItem> {
        return ArrayList<BookRecommendMultiItem>()
    }
}
