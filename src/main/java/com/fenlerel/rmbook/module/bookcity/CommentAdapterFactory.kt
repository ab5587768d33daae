package com.fenlerel.rmbook.module.bookcity

import com.fenlerel.rmbook.module.bookcity.adapter.CommentGridAdapter

/**
 * Each invoke() builds a new CommentGridAdapter, so no two callers share one adapter instance.
 */
object CommentAdapterFactory : (() -> CommentGridAdapter) {
    override fun invoke(): CommentGridAdapter {
        return CommentGridAdapter()
    }
}
