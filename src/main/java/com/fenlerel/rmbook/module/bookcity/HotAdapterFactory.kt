package com.fenlerel.rmbook.module.bookcity

import com.fenlerel.rmbook.module.bookcity.adapter.HotGridAdapter

/**
 * Each invoke() builds a new HotGridAdapter, so no two callers share one adapter instance.
 */
object HotAdapterFactory : (() -> HotGridAdapter) {
    override fun invoke(): HotGridAdapter {
        return HotGridAdapter()
    }
}
