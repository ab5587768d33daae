/*
 * Binds the book detail page's list, where each row is one of four sections chosen by
 * BookDetailMultiItem.type: replies, books friends also read, same-category recommendations and
 * the author's other books. convert sends each row to a show method that builds a fresh inner
 * adapter on the row's nested RecyclerView. It then feeds that adapter the row's rawData, cast to
 * BookReplyBean for replies or to a list of BookBean otherwise. Buttons inside rows are registered
 * as child clicks, so they reach whatever item-child listener the host sets on this adapter. Taps
 * on inner books open BookDetailActivity directly.
 */
package com.fenlerel.rmbook.module.bookcity.adapter

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenlerel.bookview.utils.ScreenUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jc.base.widget.brah.AppViewHolder
import com.jc.base.widget.itemdecoration.BlankItemDecoration
import com.fenlerel.rmbook.R
import com.fenlerel.rmbook.model.bean.BookBean
import com.fenlerel.rmbook.model.bean.BookReplyBean
import com.fenlerel.rmbook.module.bookcity.BookDetailActivity

class BookDetailAdapter(data: MutableList<BookDetailMultiItem>) :
    BaseMultiItemQuickAdapter<BookDetailMultiItem, AppViewHolder>(data) {

    /**
     * Handed to the inner reply adapter as its item-child listener each time a reply row binds, so
     * it must be assigned before that row is bound; a later change reaches only rows bound
     * afterwards.
     */
    var replyListenter: BaseQuickAdapter.OnItemChildClickListener? = null

    /**
     * Maps each of the four row types to the layout the base adapter inflates for the value
     * getItemType returns.
     */
    init {
        addItemType(BookDetailMultiItem.TYPE_REPLY, R.layout.item_book_detail_reply)
        addItemType(BookDetailMultiItem.TYPE_AUTHOR_OTHER_BOOKS, R.layout.item_author_other_book)
        addItemType(
            BookDetailMultiItem.TYPE_SAME_CLASSIFY_RECOMMEND,
            R.layout.item_book_classify_same
        )
        addItemType(
            BookDetailMultiItem.TYPE_OTHER_BOOK_FRIEND_READ,
            R.layout.item_book_friend_read
        )
    }

    /**
     * A null item or a type outside the four constants matches no branch, so the row is left as
     * inflated.
     */
    override fun convert(helper: AppViewHolder, item: BookDetailMultiItem?) {
        when (item?.type) {
            BookDetailMultiItem.TYPE_REPLY -> {
                showReply(helper, item)
            }
            BookDetailMultiItem.TYPE_OTHER_BOOK_FRIEND_READ -> {
                showBooksFriendRead(helper, item)
            }
            BookDetailMultiItem.TYPE_SAME_CLASSIFY_RECOMMEND -> {
                showClassifySameRecommendBooks(helper, item)
            }
            BookDetailMultiItem.TYPE_AUTHOR_OTHER_BOOKS -> {
                showAuthorOtherBooks(helper, item)
            }
        }
    }

    private fun showReply(helper: AppViewHolder, item: BookDetailMultiItem) {
        // Registered in both branches below, so the add-reply button still reaches the child-click
        // listener when there are no comments.
        helper.addOnClickListener(R.id.btnAddReply)
        val list = helper.getView<RecyclerView>(R.id.recyclerViewReply)
        // A new inner adapter is made on every bind, so the reply list never keeps data or
        // listeners from a row it showed before recycling.
        val adapter = OneReplyItemAdapter(R.layout.item_book_reply)
        list.adapter = adapter
        // A null rawData, a null list and an empty list all count as no comments: the placeholder
        // shows, the look-all link is removed and the inner list is cleared.
        if (null == item.rawData || (item.rawData as BookReplyBean).list == null || (item.rawData as BookReplyBean).list.isEmpty()) {
            helper.setVisible(R.id.clEmptyComments, true)
            helper.setGone(R.id.llLookAll, false)
            adapter.setNewData(null)
        } else {
            helper.setGone(R.id.llLookAll, true)
            // Set to GONE directly rather than through setVisible, which would only make it
            // invisible and keep its space.
            helper.getView<View>(R.id.clEmptyComments).visibility = View.GONE
            helper.addOnClickListener(R.id.llLookAll)
            adapter.setNewData((item.rawData as BookReplyBean?)?.list)
            list.isFocusableInTouchMode = false
            list.requestFocus()
            // Tapping any reply opens the full comment list, but only when the context is a
            // BookDetailActivity; in any other context the tap does nothing.
            adapter.setOnItemClickListener { _, _, _ ->
                if (mContext is BookDetailActivity) {
                    (mContext as BookDetailActivity).showCommentsList()

                }
            }
            adapter.onItemChildClickListener = replyListenter
        }
    }


    private fun showBooksFriendRead(helper: AppViewHolder, item: BookDetailMultiItem) {


        // Registered before the null check, so the change button reaches the child-click listener
        // even when there is no data to show.
        helper.addOnClickListener(com.aikanxiaoshuo.app.R.id.btnChange)
        // With no data, the nested list and its adapter are left untouched.
        if (item.rawData == null) return
        val recyclerViewFriendRead =
            helper.getView<RecyclerView>(com.aikanxiaoshuo.app.R.id.recyclerViewFriendRead)
        recyclerViewFriendRead.layoutManager =
            LinearLayoutManager(mContext).apply { orientation = LinearLayoutManager.HORIZONTAL }
        val adapterBooks = OneBookItemAdapter(R.layout.item_book_detail_friends_read_book)
        recyclerViewFriendRead.adapter = adapterBooks

        // Decorations stay on the RecyclerView across rebinds, so adding one only when none exists
        // stops the spacing from stacking each time the row is bound.
        if (recyclerViewFriendRead.itemDecorationCount == 0) {
            recyclerViewFriendRead.addItemDecoration(
                BlankItemDecoration(
                    ScreenUtils.dpToPxf(16f),
                    0,
                    ScreenUtils.dpToPxf(16f),
                    ScreenUtils.dpToPxf(16f)
                )
            )
        }

        // rawData must be a list for this row type; a payload that is not a list throws here.
        adapterBooks.setNewData(item.rawData as MutableList<BookBean>?)
        recyclerViewFriendRead.isFocusableInTouchMode = false
        recyclerViewFriendRead.requestFocus()
        // The position indexes the inner adapter's own data, so the tapped BookBean goes straight
        // to BookDetailActivity.show.
        adapterBooks.setOnItemClickListener { _, _, position ->
            BookDetailActivity.show(mContext, adapterBooks.data[position])
        }
    }

    private fun showClassifySameRecommendBooks(helper: AppViewHolder, item: BookDetailMultiItem) {

        // A null or empty list removes the divider, text, change button and list, and returns
        // before the change button is registered.
        if (item.rawData == null || (item.rawData as MutableList<BookBean>).isEmpty()) {
            helper.setGone(R.id.layout_line, false)
            helper.setGone(R.id.textView3, false)
            helper.setGone(R.id.btnClassifySameChange, false)
            helper.setGone(R.id.recyclerViewClassifySame, false)
            return
        } else {
            // The four views are shown again explicitly because a recycled row may have had them
            // removed by an earlier empty bind.
            helper.setGone(R.id.layout_line, true)
            helper.setGone(R.id.textView3, true)
            helper.setGone(R.id.btnClassifySameChange, true)
            helper.setGone(R.id.recyclerViewClassifySame, true)
        }
        helper.addOnClickListener(R.id.btnClassifySameChange)
        val recyclerViewClassifySame = helper.getView<RecyclerView>(R.id.recyclerViewClassifySame)
        recyclerViewClassifySame.layoutManager =
            LinearLayoutManager(mContext).apply { orientation = LinearLayoutManager.HORIZONTAL }
        val adapterBooks = ClassifySameBookAdapter()
        recyclerViewClassifySame.adapter = adapterBooks

        // Same guard as in the friend-read section, so rebinding does not stack decorations.
        if (recyclerViewClassifySame.itemDecorationCount == 0) {
            recyclerViewClassifySame.addItemDecoration(
                BlankItemDecoration(
                    ScreenUtils.dpToPxf(16f),
                    0,
                    ScreenUtils.dpToPxf(16f),
                    ScreenUtils.dpToPxf(16f)
                )
            )
        }

        adapterBooks.setNewData(item.rawData as MutableList<BookBean>)
        recyclerViewClassifySame.isFocusableInTouchMode = false
        recyclerViewClassifySame.requestFocus()
        adapterBooks.setOnItemClickListener { _, _, position ->
            BookDetailActivity.show(mContext, adapterBooks.data[position])
        }
    }

    /**
     * Same empty handling as the same-category section, with the more button in place of the
     * change button.
     */
    private fun showAuthorOtherBooks(helper: AppViewHolder, item: BookDetailMultiItem) {

        if (item.rawData == null || (item.rawData as MutableList<BookBean>).isEmpty()) {
            helper.setGone(R.id.layout_line, false)
            helper.setGone(R.id.textView3, false)
            helper.setGone(R.id.btnAuthorOtherBooksMore, false)
            helper.setGone(R.id.recyclerViewAuthorOther, false)
            return
        } else {
            helper.setGone(R.id.layout_line, true)
            helper.setGone(R.id.textView3, true)
            // This shown state is provisional: the count check after setNewData decides whether
            // the more button stays.
            helper.setGone(R.id.btnAuthorOtherBooksMore, true)
            helper.setGone(R.id.recyclerViewAuthorOther, true)
        }

        helper.addOnClickListener(R.id.btnAuthorOtherBooksMore)
        if (item.rawData == null) return
        val recyclerViewAuthorOther = helper.getView<RecyclerView>(R.id.recyclerViewAuthorOther)
        recyclerViewAuthorOther.layoutManager =
            LinearLayoutManager(mContext).apply { orientation = LinearLayoutManager.HORIZONTAL }
        val adapterBooks = AuthorOtherBookAdapter(R.layout.item_book_detail_friends_read_book)
        recyclerViewAuthorOther.adapter = adapterBooks

        // Its third spacing value is 0, unlike the other two horizontal lists.
        if (recyclerViewAuthorOther.itemDecorationCount == 0) {
            recyclerViewAuthorOther.addItemDecoration(
                BlankItemDecoration(
                    ScreenUtils.dpToPxf(16f),
                    0,
                    0,
                    ScreenUtils.dpToPxf(16f)
                )
            )
        }

        // setNewData must come first because the more-button check reads the inner adapter's data
        // size: 8 books leave the button removed, 9 show it.
        adapterBooks.setNewData(item.rawData as MutableList<BookBean>?)
        // The "more" button only shows when there are more than 8 books
        helper.setGone(R.id.btnAuthorOtherBooksMore, !(adapterBooks.data.size <= 8))
        recyclerViewAuthorOther.isFocusableInTouchMode = false
        recyclerViewAuthorOther.requestFocus()
        adapterBooks.setOnItemClickListener { _, _, position ->
            BookDetailActivity.show(mContext, adapterBooks.data[position])
        }
    }
}
