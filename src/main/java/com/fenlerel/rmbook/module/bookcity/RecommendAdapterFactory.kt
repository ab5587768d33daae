package com.fenlerel.rmbook.module.bookcity

import com.fenlerel.rmbook.module.bookcity.adapter.GridAdapter3

/**
 * Each invoke() builds a new GridAdapter3, so callers never share one.
 */
object RecommendAdapterFactory : (() -> GridAdapter3) {
    override fun invoke(): GridAdapter3 {
        return GridAdapter3()
    }
}
