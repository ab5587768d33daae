/*
 * Binds BookBean items into the normal list row, building the tag line and the tvHot text in one
 * of two styles chosen by type. With type 0, the tag comes from the format_writing or
 * format_finish string resources, and tvHot shows the word count in steel. Any other type builds a
 * slash-joined tag that ends in the word count, and tvHot shows format_hot with the hot value in
 * hot_red.
 */
package com.fenlerel.rmbook.module.bookcity.adapter

import android.text.TextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jc.base.widget.brah.AppViewHolder
import com.jc.base.widget.brah.GlideUtils
import com.fenlerel.rmbook.R
import com.fenlerel.rmbook.model.bean.BookBean

/**
 * type is read on every bind, so changing it affects only rows bound afterwards.
 */
class NormalListAdapter(var type: Int = 0) :
    BaseQuickAdapter<BookBean, AppViewHolder>(R.layout.adapter_book_list_normal) {


    override fun convert(helper: AppViewHolder, item: BookBean?) {
        item?.let {
            GlideUtils.setDefaultBookCoverRoundImage(
                helper.getView(com.aikanxiaoshuo.app.R.id.imgBookCover),
                item.bookImgurl
            )

            val classifyNameByTwo = item.getClassifyNameByTwo()
            val spannedTag: String
            // bookStatus 0 picks the format_writing pair, and any other value picks the
            // format_finish pair. Within each pair, an empty classify name picks the _4 format
            // with the author alone; otherwise the _3 format adds the classify name.
            if (type == 0) {
                if (item.bookStatus == 0) {
                    //连载
                    //一级分类
                    spannedTag = if (TextUtils.isEmpty(classifyNameByTwo)) {
                        mContext.resources
                            .getString(
                                R.string.format_writing_4,
                                item.author.name
                            )
                    } else {
                        mContext.resources
                            .getString(
                                R.string.format_writing_3,
                                item.author.name,
                                classifyNameByTwo
                            )
                    }
                } else {
                    //一级分类
                    spannedTag = if (TextUtils.isEmpty(classifyNameByTwo)) {
                        mContext.resources
                            .getString(
                                R.string.format_finish_4,
                                item.author.name
                            )
                    } else {
                        mContext.resources
                            .getString(
                                R.string.format_finish_3,
                                item.author.name,
                                classifyNameByTwo
                            )
                    }
                }
            } else {
                // This branch tests classifyList, not the classify name string. Example: a book
                // with bookStatus 1, classifyNameByTwo "Fantasy" and word count text W yields
                // "Fantasy/", then the finish string, then "/W".
                val statusTag = if (item.classifyList.isEmpty()) {
                    if (item.bookStatus != 0) {
                        mContext.resources.getString(R.string.finish)
                    } else {
                        mContext.resources.getString(R.string.writing)
                    }
                } else {
                    if (item.bookStatus != 0) {
                        "$classifyNameByTwo/" + mContext.resources.getString(R.string.finish)
                    } else {
                        "$classifyNameByTwo/" + mContext.resources.getString(R.string.writing)
                    }
                }

                //一级分类 /完结/ 字数

                spannedTag = "$statusTag/${formatBookWordCountWithUnit(item.wordQuantity)}"
            }

            helper.setText(com.aikanxiaoshuo.app.R.id.tvBookName, item.bookName)
                .setText(R.id.tvTypeAndStatues, spannedTag)
                .setText(com.aikanxiaoshuo.app.R.id.tvDesc, item.bookDes)
            // This is the same type test as above, so the tag style and the tvHot content always
            // switch together.
            if (type == 0) {
                helper.setText(R.id.tvHot, formatBookWordCountWithUnit(item.wordQuantity))
                    .setTextColor(R.id.tvHot, mContext.resources.getColor(R.color.steel))
            } else {
                helper.setText(R.id.tvHot, mContext.resources.getString(R.string.format_hot, item.hot))
                    .setTextColor(R.id.tvHot, mContext.resources.getColor(R.color.hot_red))
            }

        }
    }


}
