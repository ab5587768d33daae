package com.fenlerel.rmbook.module.bookcity

import com.fenlerel.rmbook.module.bookcity.adapter.FinishGridAdapter

/**
 * Each invoke() builds a new FinishGridAdapter, so no two callers share one adapter instance.
 */
object FinishAdapterFactory : (() -> FinishGridAdapter) {
    override fun invoke(): FinishGridAdapter {
        return FinishGridAdapter()
    }
}
