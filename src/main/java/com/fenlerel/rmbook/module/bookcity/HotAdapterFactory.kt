package com.fenlerel.rmbook.module.bookcity

import com.fenlerel.rmbook.module.bookcity.adapter.GridAdapter4

/**
 * Each invoke() builds a new GridAdapter4, so no two callers share one adapter instance.
 */
object HotAdapterFactory : (() -> GridAdapter4) {
    override fun invoke(): GridAdapter4 {
        return GridAdapter4()
    }
}
