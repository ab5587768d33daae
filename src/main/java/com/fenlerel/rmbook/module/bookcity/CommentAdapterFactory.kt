package com.fenlerel.rmbook.module.bookcity

import com.fenlerel.rmbook.module.bookcity.adapter.GridAdapter5

/**
 * Each invoke() builds a new GridAdapter5, so no two callers share one adapter instance.
 */
object CommentAdapterFactory : (() -> GridAdapter5) {
    override fun invoke(): GridAdapter5 {
        return GridAdapter5()
    }
}
