/*
 * Binds a mixed list of recommended books and two kinds of ads, choosing each row's layout from
 * BookRecommendMultiItem.type. convert routes each row to a show method that casts rawData to
 * AdBean or BookBean and writes its fields into the row's views. A null item or an unknown type
 * leaves the row unbound.
 */
package com.fenlerel.rmbook.module.bookcity.adapter

import android.text.TextUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.jc.base.widget.brah.AppViewHolder
import com.fenlerel.rmbook.R
import com.fenlerel.rmbook.model.bean.AdBean
import com.fenlerel.rmbook.model.bean.BookBean

class BookRecommendAdapter(data: MutableList<BookRecommendMultiItem>) :
    BaseMultiItemQuickAdapter<BookRecommendMultiItem, AppViewHolder>(data) {

    init {
        addItemType(BookRecommendMultiItem.TYPE_BOOK, R.layout.adapter_book_list_normal)
        addItemType(BookRecommendMultiItem.TYPE_AD_ONE, R.layout.adapter_ad_image_and_text)
        addItemType(BookRecommendMultiItem.TYPE_AD_TWO, R.layout.item_image_ad)
    }

    override fun convert(helper: AppViewHolder, item: BookRecommendMultiItem?) {
        when (item?.type) {
            BookRecommendMultiItem.TYPE_BOOK -> {
                showBook(helper, item)
            }
            BookRecommendMultiItem.TYPE_AD_ONE -> {
                showAdOneType(helper, item)
            }
            BookRecommendMultiItem.TYPE_AD_TWO -> {
                showAdTwoType(helper, item)
            }
        }
    }

    private fun showAdOneType(helper: AppViewHolder, item: BookRecommendMultiItem) {
        // rawData must be a non-null AdBean for ad rows; null or another type throws here.
        val adBean = item.rawData as AdBean
        helper.setRoundImage(R.id.imgAdCover, adBean.url)
            .setText(R.id.tvAdName, adBean.title)
            .setText(R.id.tvAdSubDesc, adBean.subDesc)
            .setText(com.aikanxiaoshuo.app.R.id.tvDesc, adBean.desc)
    }

    private fun showAdTwoType(helper: AppViewHolder, item: BookRecommendMultiItem) {
        // Only the image is bound for this ad layout.
        val adBean = item.rawData as AdBean
        helper.setRoundImage(R.id.adImage, adBean.url)
    }

    private fun showBook(helper: AppViewHolder, item: BookRecommendMultiItem) {
        // bookBean.author is read without a null check below, so every book row needs an author.
        val bookBean = item.rawData as BookBean
        val classifyNameByTwo = bookBean.getClassifyNameByTwo()

        // bookStatus 0 selects the writing formats and any other value the finished ones; in both
        // cases an empty category name picks the format that takes only the author name.
        val details = if (bookBean.bookStatus == 0) {
            if (TextUtils.isEmpty(classifyNameByTwo)) {
                mContext.resources.getString(
                    R.string.format_writing_4,
                    bookBean.author.name
                )
            } else {
                mContext.resources.getString(
                    R.string.format_writing_3,
                    bookBean.author.name, classifyNameByTwo
                )
            }
        } else {
            if (TextUtils.isEmpty(classifyNameByTwo)) {
                mContext.resources.getString(
                    R.string.format_finish_4,
                    bookBean.author.name
                )
            } else {
                mContext.resources.getString(
                    R.string.format_finish_3,
                    bookBean.author.name, classifyNameByTwo
                )
            }
        }

        // The word count goes into tvHot through formatBookWordCountWithUnit, so 25000 words shows as 3
        // units.
        helper.setRoundImage(com.aikanxiaoshuo.app.R.id.imgBookCover, bookBean.bookImgurl)
            .setText(com.aikanxiaoshuo.app.R.id.tvBookName, bookBean.bookName)
            .setText(R.id.tvTypeAndStatues, details)
            .setText(com.aikanxiaoshuo.app.R.id.tvDesc, bookBean.bookDes)
            .setText(R.id.tvHot, formatBookWordCountWithUnit(bookBean.wordQuantity))

    }
}
