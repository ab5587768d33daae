/*
 * Shows books the user has read before and lets them open or clear those entries. loadData() reads
 * every collected book from BookRepository on an IO thread and keeps those flagged isReadBefore.
 * An empty result shows the empty view, while a non-empty one goes to the presenter, and
 * checkHistoryStatusSuccess then fills the adapter and saves the list. The options menu is kept in
 * clearMenu so that hideClearBtn can toggle the clear item. Since the menu may be created before
 * or after data arrives, both paths set the item's visibility. The list reloads on onRestart.
 */
package com.fenlerel.rmbook.module.mine

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View

import com.jc.base.util.ToastUtils
import com.jc.base.widget.AppToolBar
import com.fenlerel.bookview.model.bean.CollBookBean
import com.fenlerel.bookview.model.local.BookRepository
import com.fenlerel.rmbook.R
import com.fenlerel.rmbook.base.AppBaseMvpActivity
import com.fenlerel.rmbook.contract.IReadHistoryView
import com.fenlerel.rmbook.module.bookshelf.ReadActivity
import com.fenlerel.rmbook.module.mine.presenter.ReadHistoryPresenter
import com.fenlerel.rmbook.views.BookAlertDialog

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import androidx.recyclerview.widget.RecyclerView

class ReadHistoryActivity : AppBaseMvpActivity<ReadHistoryPresenter>(), IReadHistoryView {
    companion object {
        fun show(activity: Activity) {
            activity.startActivity(Intent(activity, ReadHistoryActivity::class.java))
        }
    }

    /**
     * Created lazily, so the first access in initView builds it with the item layout.
     */
    private val mAdapter by lazy {
        HistoryAdapter(R.layout.item_history_book)
    }
    /**
     * Stays null until onCreateOptionsMenu runs, and hideClearBtn does nothing until then.
     */
    var clearMenu: Menu? = null

    override fun getLayoutId(): Int = R.layout.activity_read_history

    override fun configToolBar(toolBar: AppToolBar?) {
        super.configToolBar(toolBar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun createPresenter(): ReadHistoryPresenter = ReadHistoryPresenter()

    override fun initView(savedInstanceState: Bundle?) {
        val historyRecyclerView = findViewById<RecyclerView>(R.id.historyRecyclerView)
        historyRecyclerView.adapter = mAdapter
        mAdapter.setOnItemClickListener { _, _, position ->
            val bookData = mAdapter.data[position]
            // Items whose status is "0" ignore taps, and every other status opens the reader with
            // that book.
            if (bookData.status == "0") {
                return@setOnItemClickListener
            } else {
                ReadActivity.startActivity(this@ReadHistoryActivity, bookData)
            }
        }
        loadData()

    }

    private fun loadData() {
        // The source emits one filtered list and never calls onComplete, so the onNext branches
        // must hide loading themselves.
        Observable.create(ObservableOnSubscribe<List<CollBookBean>> { emitter: ObservableEmitter<List<CollBookBean>> ->
            val collBooks = BookRepository.getInstance().getCollBooks()
            val list = mutableListOf<CollBookBean>()
            collBooks.forEach {
                if (it.isReadBefore) {
                    list.add(it)
                }
            }
            emitter.onNext(list)
        }).compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<List<CollBookBean>> {
                override fun onComplete() {
                    hideLoading()
                }

                override fun onSubscribe(d: Disposable) {
                    showLoading()
                }

                override fun onNext(t: List<CollBookBean>) {
                    if (t.isEmpty()) {
                        // The empty case has to hide loading here, because the source never
                        // completes.
                        hideLoading()
                        mAdapter.setEmptyView(getEmptyView())
                        hideClearBtn(true)
                    } else {
                        // Non-empty lists are handed off without hiding loading, and the result
                        // arrives later through checkHistoryStatusSuccess.
                        presenter.checkHistoryStatus(t)
                    }
                }

                override fun onError(e: Throwable) {
                    hideLoading()
                }

            })
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_clear, menu)
        clearMenu = menu
        // Re-applies visibility from the current adapter data in case the data loaded before the
        // menu existed. For example, an empty adapter leaves the clear item hidden.
        hideClearBtn(mAdapter.data.isEmpty())
        return super.onCreateOptionsMenu(clearMenu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.book_action_clear -> {
                // Returns true so the tap is consumed without a dialog when there is nothing to
                // clear.
                if (mAdapter.data.isEmpty()) {
                    ToastUtils.show(resources.getString(R.string.no_history_clear))
                    return true
                }
                BookAlertDialog.Builder(this@ReadHistoryActivity)
                    .setMessage(resources.getString(R.string.confirm_clear_history))
                    .setNegative(resources.getString(R.string.cancel), null)
                    .setPositive(
                        resources.getString(R.string.confirm),
                        object : BookAlertDialog.BookDialogOnclickListener {
                            override fun onClickListener(dialog: Dialog) {
                                // The repository changes only happen after the user confirms in
                                // the dialog.
                                clearHistory()
                            }
                        }
                    ).create().show()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun clearHistory() {
        Observable.create(ObservableOnSubscribe<Boolean> { emitter ->
            // Books that are only in the history are deleted; shelf books just lose the history flag.
            BookRepository.getInstance().getCollBooks().forEach {
                if (it.isReadBefore) {
                    it.isReadBefore = false
                    if (it.isAddedBookShelf) {
                        BookRepository.getInstance().saveCollBook(it)
                    } else {
                        BookRepository.getInstance().deleteCollBook(it)
                    }
                }
            }
            emitter.onNext(true)
        })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Boolean> {
                override fun onComplete() {
                    hideLoading()
                }

                override fun onSubscribe(d: Disposable) {
                    showLoading()
                }

                // The source always emits true, so this clears the list, shows the empty view and
                // hides the clear item.
                override fun onNext(t: Boolean) {
                    hideLoading()
                    mAdapter.setNewData(null)
                    mAdapter.setEmptyView(getEmptyView())
                    hideClearBtn(t)
                }

                override fun onError(e: Throwable) {
                    hideLoading()
                }
            })
    }

    /**
     * Shows the checked list and shows the clear item only when the list has entries. It then
     * writes that same list back through the repository's async save.
     */
    override fun checkHistoryStatusSuccess(readHistoryList: List<CollBookBean>) {
        mAdapter.setNewData(readHistoryList)
        if (readHistoryList.isEmpty())
            mAdapter.setEmptyView(getEmptyView())
        hideClearBtn(readHistoryList.isEmpty())
        BookRepository.getInstance().saveCollBooksWithAsync(readHistoryList);
    }

    /**
     * Returns early while the menu is missing; onCreateOptionsMenu later sets the correct
     * visibility.
     */
    private fun hideClearBtn(hide: Boolean) {
        if (clearMenu == null) return
        clearMenu?.findItem(R.id.book_action_clear)?.isVisible = !hide
    }

    /**
     * Reloads whenever the activity comes back from being stopped, for example after closing the
     * reader, so read flags changed elsewhere appear.
     */
    override fun onRestart() {
        super.onRestart()
        loadData()
    }

    /**
     * Inflates a fresh view with no parent on every call, because each setEmptyView call gets its
     * own instance.
     */
    fun getEmptyView(): View {
        return LayoutInflater.from(this@ReadHistoryActivity).inflate(R.layout.reead_history_empty_view, null)
    }
}
