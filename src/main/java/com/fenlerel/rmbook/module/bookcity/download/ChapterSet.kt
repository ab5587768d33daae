/*
 * A top-level expandable group of BookChapterBean children describing one chapter range, with
 * download and selection flags used by the download manager.
 */
package com.fenlerel.rmbook.module.bookcity.download

import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.fenlerel.bookview.model.bean.BookChapterBean

class ChapterSet : AbstractExpandableItem<BookChapterBean>() {
    var title: String? = null
    var startIndex = 1
    var toIndex = 1
    var startSequence = 1
    var endSequence = 1
    var index: Int = 0
    var isDownload = false
    var choose = false

    override fun getLevel(): Int {
        return 0
    }
}
