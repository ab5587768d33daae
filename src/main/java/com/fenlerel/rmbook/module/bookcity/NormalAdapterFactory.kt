/*
 * Each call builds a new NormalListAdapter, so callers never share one instance.
 */
package com.fenlerel.rmbook.module.bookcity

import com.fenlerel.rmbook.module.bookcity.adapter.NormalListAdapter

object NormalAdapterFactory : (() -> NormalListAdapter) {
    override fun invoke(): NormalListAdapter {
        return NormalListAdapter()
    }
}
