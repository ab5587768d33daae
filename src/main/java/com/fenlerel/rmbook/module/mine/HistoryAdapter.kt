/*
 * Adapter for reading-history rows that shows a book's cover, title, last chapter read and time of
 * last read.
 */
package com.fenlerel.rmbook.module.mine

import com.aikanxiaoshuo.app.R
import com.jc.base.widget.brah.AppViewHolder
import com.fenlerel.bookview.model.bean.CollBookBean
import com.fenlerel.bookview.utils.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter

class HistoryAdapter(layout: Int) : BaseQuickAdapter<CollBookBean, AppViewHolder>(layout) {
	override fun convert(helper: AppViewHolder, collBook: CollBookBean?) {
		collBook?.let { item ->
			val holder = if (item.status != "0") helper.setRoundImage(R.id.imgBookCover, item.cover) else helper.setImageResource(R.id.imgBookCover, R.drawable.imgs_bookoff2x)

			item.let { item ->
				holder.setText(R.id.tvBookName, item.title).apply {
				// The chapter and time lines are filled only when the book has a reading record.
				item.recordBean?.let { record ->
					setText(R.id.tvReadTo, itemView.resources.getString(R.string.format_read_to, record.currentChapterName))
							.setText(R.id.tvLastReadTime, itemView.resources.getString(R.string.format_last_read_time, StringUtils.getReadHistoryTimeFormat(item.lastRead)))
				}
				}
			}
		}
	}

}
