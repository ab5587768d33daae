/*
 * Receives a book and a shelf flag through the intent and lists the book's chapters through a list
 * base that the presenter fills. The presenter's isPositive flag sets the order: the menu flips
 * it, retitles its item and reloads the list. A tapped row is turned back into a catalogue index
 * and handed to the reader. The reader gets the shelf copy that onGetIsInBookShelf supplied, or
 * else a shelf bean converted from the intent's book.
 */
package com.fenlerel.rmbook.module.bookcity

import android.app.Activity
import android.content.Intent
import android.view.Menu
import android.view.MenuItem
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenlerel.bookview.model.bean.BookChapterBean
import com.fenlerel.bookview.model.bean.CollBookBean
import com.fenlerel.rmbook.R
import com.fenlerel.rmbook.base.AppBaseMvpListActivity
import com.fenlerel.rmbook.contract.IBookChapterListView
import com.fenlerel.rmbook.model.bean.BookBean
import com.fenlerel.rmbook.module.bookcity.presenter.BookChapterListPresenter
import com.fenlerel.rmbook.module.bookshelf.ReadActivity

/**
 * Chapter catalogue of a book; the menu toggles the order and a tap reads from that chapter.
 */
class BookChapterListActivity : AppBaseMvpListActivity<BookChapterBean, BookChapterListPresenter>(),
    IBookChapterListView {

    companion object {
        const val KEY_BOOK = "book"
        const val KEY_IS_ON_SHELF = "is_on_shelf"

        @JvmStatic
        fun show(activity: Activity, book: BookBean, isOnShelf: Boolean) {
            val intent = Intent(activity, BookChapterListActivity::class.java)
            // BookBean goes in as a Serializable extra, and the lazy book property casts it back
            // on first use.
            intent.putExtra(KEY_BOOK, book)
            intent.putExtra(KEY_IS_ON_SHELF, isOnShelf)
            activity.startActivity(intent)
        }
    }

    /**
     * Lazy, so the intent is read when createPresenter first needs the id. A missing extra makes
     * the non-null cast throw.
     */
    private val book by lazy { intent.getSerializableExtra(KEY_BOOK) as BookBean }

    /** the shelf copy when the book is on the shelf, so reading keeps its record */
    private var shelfBook: CollBookBean? = null

    override fun createPresenter() = BookChapterListPresenter(book.id)

    override fun getLayoutManager(): RecyclerView.LayoutManager = LinearLayoutManager(this)

    override fun getItemViewId() = R.layout.adapter_chapter_list_item

    override fun adapterConvert(holder: BaseViewHolder, item: BookChapterBean) {
        holder.setText(R.id.tvChapterTitle, item.title)
    }

    override fun getItemClickListener() = BaseQuickAdapter.OnItemClickListener { adapter, _, position ->
        // The reader counts chapters in catalogue order, so a reversed list is counted back.
        val index = if (presenter.isPositive) position else adapter.data.size - 1 - position
        // For example, with 10 chapters in reversed order, tapping row 0 gives index 9, which is
        // the last chapter in catalogue order.
        ReadActivity.startActivityWithChapter(this, shelfBook ?: BookBean.convertToBookShelfBean(book), index)
    }

    fun onGetIsInBookShelf(isInBookShelf: Boolean, bookshelfBean: CollBookBean?) {
        // A false flag clears any earlier shelf copy, so a later tap converts the intent's book
        // instead.
        shelfBook = if (isInBookShelf) bookshelfBean else null
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_chapter_order, menu)
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // The item names the order that the next tap switches to: in positive order it offers the
        // reverse label, and the other way round. The ?. leaves the menu alone if it has no such
        // item.
        menu.findItem(R.id.chapter_order)?.setTitle(
            if (presenter.isPositive) R.string.bookcity_catalog_reverse else R.string.bookcity_catalog_positive
        )
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.chapter_order) {
            // The order of steps is: flip the flag, make onPrepareOptionsMenu run again so the
            // title follows, then reload the list in the new order.
            presenter.isPositive = !presenter.isPositive
            invalidateOptionsMenu()
            presenter.refreshList()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
