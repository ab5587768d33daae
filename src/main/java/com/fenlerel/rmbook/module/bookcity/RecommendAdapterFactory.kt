package com.fenlerel.rmbook.module.bookcity

import com.fenlerel.rmbook.module.bookcity.adapter.RecommendGridAdapter

/**
 * Each invoke() builds a new RecommendGridAdapter, so callers never share one.
 */
object RecommendAdapterFactory : (() -> RecommendGridAdapter) {
    override fun invoke(): RecommendGridAdapter {
        return RecommendGridAdapter()
    }
}
