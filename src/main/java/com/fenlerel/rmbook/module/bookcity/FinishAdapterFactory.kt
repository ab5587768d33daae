package com.fenlerel.rmbook.module.bookcity

import com.fenlerel.rmbook.module.bookcity.adapter.GridAdapter6

/**
 * Each invoke() builds a new GridAdapter6, so no two callers share one adapter instance.
 */
object FinishAdapterFactory : (() -> GridAdapter6) {
    override fun invoke(): GridAdapter6 {
        return GridAdapter6()
    }
}
