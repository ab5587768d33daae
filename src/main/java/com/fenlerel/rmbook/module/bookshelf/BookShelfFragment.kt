/*
 * Bookshelf tab screen. initView finds the bars, wires the clicks, builds the adapter and listens
 * on LiveEventBus for shelf and ad-slot events. The presenter pushes books into show and ads
 * arrive from AdManager; both go through showBooks, which rebuilds the rows as an optional ad
 * followed by the books. Switching style rebuilds the adapter and reloads ads. Edit mode swaps the
 * bars, shows the delete popup and routes taps to selection, and a successful delete is applied to
 * the local list.
 */
package com.fenlerel.rmbook.module.bookshelf

import android.text.format.DateUtils
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenlerel.bookview.model.bean.CollBookBean
import com.fenlerel.bookview.model.local.BookRepository
import com.fenlerel.rmbook.R
import com.fenlerel.rmbook.contract.IBookShelfView
import com.fenlerel.rmbook.model.UserModel
import com.fenlerel.rmbook.model.bean.AdBean
import com.fenlerel.rmbook.model.bean.AdBeanListBean
import com.fenlerel.rmbook.model.bean.BookShelfBean
import com.fenlerel.rmbook.module.MainActivity
import com.fenlerel.rmbook.module.bookshelf.adapter.BookShelfAdapter
import com.fenlerel.rmbook.module.bookshelf.adapter.ChooseAllOrNoneListener
import com.fenlerel.rmbook.module.bookshelf.presenter.BookShelfPresenter
import com.fenlerel.rmbook.utils.AdManager
import com.fenlerel.rmbook.utils.AdSlotName
import com.fenlerel.rmbook.views.dialog.AdDialog
import com.jc.base.model.APPConfig
import com.jc.base.mvp.BaseMvpFragment
import com.jc.base.network.HttpResponseObserver
import com.jc.base.util.SPUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity

/**
 * The bookshelf tab: the books added to the shelf as a grid or a list (the style is kept under
 * book_shelf_style_key), new-chapter dots, sync with the account, opening a book, and an edit mode
 * for selecting and deleting books.
 */
class BookShelfFragment : BaseMvpFragment<BookShelfPresenter>(), IBookShelfView, View.OnClickListener,
    ChooseAllOrNoneListener {

    /**
     * Set in initView; any handler or callback that runs before initView would throw.
     */
    private lateinit var recyclerView: RecyclerView
    private lateinit var tvStyle: TextView
    private lateinit var tvChooseAll: TextView
    private lateinit var normalBar: View
    private lateinit var editBar: View

    /**
     * Replaced by every setUpAdapter call, so code goes through this field instead of keeping its
     * own reference.
     */
    private var mAdapter: BookShelfAdapter? = null

    /**
     * The books last shown, in the order the presenter gave them.
     */
    private var books: List<CollBookBean> = ArrayList()

    /**
     * Ads of the current style's slot; the first one leads the shelf.
     */
    private var shelfAds: List<AdBean>? = null

    /**
     * Mirrors the adapter's onChooseAll and onChooseNoneAll callbacks and decides what the
     * choose-all button does next.
     */
    private var isChooseAll = false

    /**
     * Built on first use, which needs the fragment attached; its delete button runs
     * deleteSelectedBooks.
     */
    private val editPopupWindow: EditBookShelfPupupWindow by lazy {
        EditBookShelfPupupWindow(requireActivity()).apply {
            deleteClickListener = View.OnClickListener { deleteSelectedBooks() }
        }
    }

    override fun createPresenter(): BookShelfPresenter {
        return BookShelfPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_bookshelf
    }

    override fun initView(root: View) {
        recyclerView = root.findViewById(R.id.recyclerViewBookShelf)
        tvStyle = root.findViewById(R.id.tvShelfStyle)
        tvChooseAll = root.findViewById(R.id.tvShelfChooseAll)
        normalBar = root.findViewById(R.id.shelfNormalBar)
        editBar = root.findViewById(R.id.shelfEditBar)
        root.findViewById<View>(R.id.tvShelfSync).setOnClickListener(this)
        root.findViewById<View>(R.id.tvShelfEdit).setOnClickListener(this)
        root.findViewById<View>(R.id.tvShelfFinishEdit).setOnClickListener(this)
        tvStyle.setOnClickListener(this)
        tvChooseAll.setOnClickListener(this)
        setUpAdapter()

        // Books added or read elsewhere (reader, detail, download) show up at once.
        LiveEventBus.get(APPConfig.MessageEvent.ADD_BOOK_TO_BOOK_SHELF, Any::class.java).observe(this) {
            // Each of these events reloads the whole shelf through the presenter.
            presenter?.getBookShelf()
        }
        LiveEventBus.get(APPConfig.MessageEvent.UPDATW_BOOK_FROM_BOOK_SHELF, Any::class.java).observe(this) {
            presenter?.getBookShelf()
        }
        LiveEventBus.get(APPConfig.MessageEvent.AD_SLOT_LOAD_COMPLETE, Any::class.java).observe(this) {
            // When this event fires the shelf asks AdManager for its ads again.
            loadAds()
        }
    }

    override fun loadData() {
        loadAds()
    }

    private fun isListMode(): Boolean {
        // No stored value means grid; only an exact STYLE_LIST value means list.
        return SPUtils.getDefault().sp.getString(APPConfig.BookShelfState.STYLE_KEY, APPConfig.BookShelfState.STYLE_GRIDE) ==
                APPConfig.BookShelfState.STYLE_LIST
    }

    private fun setUpAdapter() {
        val listMode = isListMode()
        val adapter = BookShelfAdapter(if (listMode) R.layout.item_bookshelf_list else R.layout.item_bookshelf_grid, listMode)
        adapter.setChooseChangeListener(this)
        adapter.setOnItemClickListener { _, _, position -> onItemClick(position) }
        // Grid mode shows three books per row.
        recyclerView.layoutManager = if (listMode) LinearLayoutManager(context) else GridLayoutManager(context, 3)
        recyclerView.adapter = adapter
        // The button names the style it switches to.
        tvStyle.setText(if (listMode) R.string.bookshelf_style_grid else R.string.bookshelf_style_list)
        mAdapter = adapter
        // The new adapter is filled with the books and ads already held, so a style switch keeps
        // the shelf content.
        showBooks()
    }

    private fun showBooks() {
        val data = mutableListOf<BookShelfBean>()
        // Only the first ad of the slot is used, placed before all books; with no ads the rows are
        // just the books.
        shelfAds?.firstOrNull()?.let { data.add(BookShelfBean(BookShelfBean.DATA_TYPE.AD, adBean = it)) }
        books.forEach { data.add(BookShelfBean(BookShelfBean.DATA_TYPE.BOOK, it)) }
        // The adapter appends the "add a book" cell.
        mAdapter?.setNewData(data)
    }

    private fun onItemClick(position: Int) {
        val adapter = mAdapter ?: return
        // position indexes the adapter's data, which holds the ad row first when there is one.
        val item = adapter.data[position]
        // In edit mode any tap only changes the selection.
        if (adapter.isEditMode()) {
            adapter.onEditSelect(position)
            return
        }
        when (item.dataType) {
            BookShelfBean.DATA_TYPE.BOOK -> item.bookBean?.let { openBook(it) }
            BookShelfBean.DATA_TYPE.AD -> AdManager.clickAd(requireActivity() as RxAppCompatActivity, item.adBean)
            // The add cell switches MainActivity to its page 1.
            BookShelfBean.DATA_TYPE.ADD -> MainActivity.showPage(requireActivity(), 1)
        }
    }

    /**
     * Opening a book clears its new-chapter dot and tells the account it was read now.
     */
    private fun openBook(book: CollBookBean) {
        // The cleared flag is saved asynchronously and the whole list is redrawn, so the dot goes
        // away at once.
        if (book.isHasNewChapter) {
            book.isHasNewChapter = false
            BookRepository.getInstance().saveCollBookWithAsync(book)
            mAdapter?.notifyDataSetChanged()
        }
        // The last-read time is sent to the account only when a user is logged in.
        if (UserModel.getInstance().isLogin()) {
            presenter?.updateAccountBookLastTime(book)
        }
        ReadActivity.startActivity(requireActivity(), book)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tvShelfSync -> {
                // syncBookSuccess and syncBookFailed both hide the loading shown here.
                showLoading()
                presenter?.getBookShelf()
            }
            R.id.tvShelfStyle -> switchStyle()
            R.id.tvShelfEdit -> enterEditMode()
            R.id.tvShelfFinishEdit -> exitEditMode()
            // The button clears the selection when everything is chosen and otherwise selects all;
            // the adapter's callbacks then update isChooseAll.
            R.id.tvShelfChooseAll -> if (isChooseAll) mAdapter?.setChooseNone() else mAdapter?.setChooseAll()
        }
    }

    private fun switchStyle() {
        // Edit mode ends first, so the old adapter's edit state, the edit bar and the popup do not
        // outlive the switch.
        exitEditMode()
        val style = if (isListMode()) APPConfig.BookShelfState.STYLE_GRIDE else APPConfig.BookShelfState.STYLE_LIST
        SPUtils.getDefault().sp.edit().putString(APPConfig.BookShelfState.STYLE_KEY, style).apply()
        // List and grid have their own ad slots.
        shelfAds = null
        // setUpAdapter reads the newly stored style and shows the shelf without ads until loadAds
        // answers.
        setUpAdapter()
        loadAds()
    }

    private fun enterEditMode() {
        val adapter = mAdapter ?: return
        if (adapter.isEditMode()) return
        adapter.setEditMode(true)
        normalBar.visibility = View.GONE
        editBar.visibility = View.VISIBLE
        // Resets the choose-all button to its select-all label with nothing chosen.
        onChooseNoneAll(0)
        editPopupWindow.setDeleteNum(0)
        editPopupWindow.showAtLocation(recyclerView, Gravity.BOTTOM, 0, 0)
    }

    private fun exitEditMode() {
        mAdapter?.setEditMode(false)
        normalBar.visibility = View.VISIBLE
        editBar.visibility = View.GONE
        if (editPopupWindow.isShowing) {
            editPopupWindow.dismiss()
        }
    }

    private fun deleteSelectedBooks() {
        val ids = mAdapter?.getMSelectedSet() ?: return
        if (ids.isEmpty()) return
        // A new LinkedHashSet goes to the presenter, so it does not share the adapter's own set.
        presenter?.deleteBookShelf(LinkedHashSet(ids))
    }

    /**
     * Leaves edit mode if it is on; MainActivity exits only when this returns false.
     */
    fun onBackPressed(): Boolean {
        if (mAdapter?.isEditMode() == true) {
            exitEditMode()
            return true
        }
        return false
    }

    private fun loadAds() {
        // One request covers the current style's shelf slot and the popup slot.
        val slots = listOf(
            if (isListMode()) AdSlotName.BOOKSHELF_LIST else AdSlotName.BOOKSHELF_GRID,
            AdSlotName.BOOKSHELF_POPUP
        )
        AdManager.getAds(this, slots, object : HttpResponseObserver<AdBeanListBean>() {
            override fun onSuccess(data: AdBeanListBean?) {
                // The style is read again when the answer arrives, so a switch in between picks
                // the list for the style now shown.
                shelfAds = if (isListMode()) data?.bookShelfList else data?.bookShelfGrid
                showBooks()
                // Only the first popup ad is offered, and showPopupAd may still skip it.
                data?.bookShelfPopup?.firstOrNull()?.let { showPopupAd(it) }
            }

            // A failed ad request leaves the shelf as it is.
            override fun onFailed(code: Int, msg: String?) {
            }
        })
    }

    /**
     * The shelf's popup ad shows at most once a day, and only while the shelf is on screen.
     */
    private fun showPopupAd(adBean: AdBean) {
        // Skipped while the fragment is hidden or detached; the day is not recorded then, so a
        // later load can still show the ad.
        if (isHidden || activity == null) return
        val sp = SPUtils.getDefault().sp
        // With no stored time the default 0 is not today, so the very first check shows the ad.
        val lastTime = sp.getLong(APPConfig.SP.SP_LAST_IN_BOOK_SHELF_SHOW_POPUP_AD_TIME, 0)
        if (DateUtils.isToday(lastTime)) return
        // The time is stored before the dialog opens, so a second answer on the same day finds
        // today and stops.
        sp.edit().putLong(APPConfig.SP.SP_LAST_IN_BOOK_SHELF_SHOW_POPUP_AD_TIME, System.currentTimeMillis()).apply()
        AdDialog(requireActivity(), adBean).builder().show()
    }

    override fun show(booksData: List<CollBookBean>, tag: Int) {
        // Copied so that later changes to the presenter's list do not change what the shelf holds.
        books = ArrayList(booksData)
        showBooks()
    }

    override fun syncBookSuccess() {
        hideLoading()
    }

    override fun syncBookFailed() {
        hideLoading()
    }

    /**
     * The deleted books leave the list at once; reloading from the account here could bring them
     * back before the server has removed them.
     */
    override fun deleteBookSuccess() {
        // The selected ids are copied before exitEditMode changes the adapter, then used to drop
        // those books by _id.
        val ids = mAdapter?.getMSelectedSet()?.toSet() ?: emptySet()
        exitEditMode()
        books = books.filterNot { ids.contains(it._id) }
        showBooks()
    }

    override fun deleteBookFailed() {
        // On failure the list stays as it was and only edit mode ends.
        exitEditMode()
    }

    override fun onChange(currentNum: Int) {
        // The popup's delete count follows the number of selected books.
        editPopupWindow.setDeleteNum(currentNum)
    }

    override fun onChooseAll() {
        isChooseAll = true
        tvChooseAll.setText(R.string.bookshelf_choose_none)
    }

    override fun onChooseNoneAll(currentNum: Int) {
        isChooseAll = false
        tvChooseAll.setText(R.string.bookshelf_choose_all)
    }

    override fun onDestroyView() {
        // The popup is dismissed before the view goes away, so it does not stay on screen without
        // its anchor.
        if (editPopupWindow.isShowing) {
            editPopupWindow.dismiss()
        }
        super.onDestroyView()
    }
}
