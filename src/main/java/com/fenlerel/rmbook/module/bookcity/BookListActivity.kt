/*
 * Shows a vertically scrolling, paged list of books whose source is chosen by an integer key type
 * carried in the launching intent. Each companion show helper writes KEY_TYPE, an optional
 * KEY_DATA payload and KEY_TITLE into an intent. createPresenter reads these back, sets the
 * toolbar title, stores the key type and hands a type and key string to the presenter.
 * adapterConvert then uses the stored keyType to decide what each row's subtitle and highlight
 * field show, and tapping a row opens that book's detail screen.
 */
package com.fenlerel.rmbook.module.bookcity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.aikanxiaoshuo.app.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jc.base.widget.AppToolBar
import com.jc.base.widget.brah.GlideUtils
import com.fenlerel.rmbook.base.AppBaseMvpListActivity
import com.fenlerel.rmbook.model.bean.BookBean
import com.fenlerel.rmbook.model.bean.BookClassifyBean
import com.fenlerel.rmbook.model.bean.BookMenuBean
import com.fenlerel.rmbook.model.bean.BookTagBean
import com.fenlerel.rmbook.module.bookcity.adapter.formatBookWordCountWithUnit
import com.fenlerel.rmbook.module.bookcity.presenter.BookListPresenter

class BookListActivity : AppBaseMvpListActivity<BookBean, BookListPresenter>() {

    /**
     * Assigned in createPresenter from KEY_TYPE and read by adapterConvert for every row. When the
     * extra is absent it stays -1, which falls into the writing/finished branch of adapterConvert.
     */
    var keyType = -1

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(this, RecyclerView.VERTICAL, false)
    }

    override fun getItemViewId(): Int {
        return com.fenlerel.rmbook.R.layout.adapter_book_list_normal
    }

    override fun createPresenter(): BookListPresenter {
        val title = intent.getStringExtra(KEY_TITLE)
        if (title != null) {
            // The action bar title is blanked so that only the AppToolBar's middle title shows the
            // passed title. When KEY_TITLE is missing, the default title is left alone.
            supportActionBar?.setTitle("")
            findViewById<AppToolBar>(com.fenlerel.bookview.R.id.appToolBar)?.setMiddleTitle(title)
        }
        val presenter = BookListPresenter()
        keyType = intent.getIntExtra(KEY_TYPE, -1)
        // type and key default to 0 and an empty string, so key types 6 to 8, which carry no
        // KEY_DATA, reach setType with an empty key.
        var type = 0
        var key: String = ""
        // Key types 1 and 4 carry a plain string id, and a missing string returns the presenter
        // without calling setType. Key types 2, 3 and 5 carry a serializable bean whose id becomes
        // the key. Any value outside 1 to 8, including -1, also skips setType.
        when (keyType) {
            1 -> {
                type = 1
                key = intent.getStringExtra(KEY_DATA) ?: return presenter
            }
            2 -> {
                type = 2
                val menuBean = intent.getSerializableExtra(KEY_DATA) as BookMenuBean
                // The menu id is turned into text with toString because the presenter key is
                // always a String.
                key = menuBean.id.toString()
            }
            3 -> {
                type = 3
                val classifyBean = (intent.getSerializableExtra(KEY_DATA) as BookClassifyBean)
                key = classifyBean.id
            }
            4 -> {
                type = 4
                key = intent.getStringExtra(KEY_DATA) ?: return presenter
            }
            5 -> {
                type = 5
                val tagBean = (intent.getSerializableExtra(KEY_DATA) as BookTagBean)
                key = tagBean.id
            }
            6 -> type = 6
            7 -> type = 7
            8 -> type = 8
            else -> return presenter
        }
        // Only reached when a branch above completes, so the presenter is configured at most once,
        // here.
        presenter.setType(type, key)
        return presenter
    }

    override fun getEmptyView(): View? {
        // Inflated without a parent; the base list class decides where the view is attached.
        return LayoutInflater.from(this).inflate(com.fenlerel.rmbook.R.layout.empty_layout, null)
    }

    override fun adapterConvert(helper: BaseViewHolder, item: BookBean?) {
        if (item == null) return
        GlideUtils.setDefaultBookCoverRoundImage(helper.getView(R.id.imgBookCover), item.bookImgurl)
        // An empty classify name selects the format strings with one fewer argument, which leave
        // out the category.
        val title = item.getClassifyNameByTwo()
        var typeStatues: String
        val type: Int
        // Key types 6 to 8 show author, optional category and word count in the subtitle, and set
        // type to 1 so tvHot shows the hot figure in red. For example, keyType 7 with category "X"
        // formats format_word_number_2 with author, "X" and the formatted word count.
        if (keyType == 6 || keyType == 7 || keyType == 8) {
            typeStatues = if (TextUtils.isEmpty(title)) {//未分类
                mContext.resources.getString(com.fenlerel.rmbook.R.string.format_word_number_3, item.author.name, item.wordQuantity.formatBookWordCountWithUnit())
            } else//已分类
            {
                mContext.resources.getString(com.fenlerel.rmbook.R.string.format_word_number_2, item.author.name, title, item.wordQuantity.formatBookWordCountWithUnit())
            }
            type = 1
        } else {
            // Any bookStatus other than 0 is treated as finished, not only 1.
            if (item.bookStatus == 0) //0:连载中，1:完结
            {
                //WRITING
                if (TextUtils.isEmpty(title)) {//未分类
                    typeStatues = resources.getString(com.fenlerel.rmbook.R.string.format_writing_4, item.author.name)
                } else {//已分类
                    typeStatues =
                        resources.getString(com.fenlerel.rmbook.R.string.format_writing_3, item.author.name, title)
                }
            } else {//FINISH
                if (TextUtils.isEmpty(title)) {//未分类
                    typeStatues = resources.getString(com.fenlerel.rmbook.R.string.format_finish_4, item.author.name)
                } else {//已分类
                    typeStatues =
                        resources.getString(com.fenlerel.rmbook.R.string.format_finish_3, item.author.name, title);
                }
            }
            // type 0 makes tvHot show the formatted word count in steel colour instead of the hot
            // figure.
            type = 0
        }
        helper.setText(R.id.tvBookName, item.bookName)
            .setText(com.fenlerel.rmbook.R.id.tvTypeAndStatues, typeStatues)
            .setText(R.id.tvDesc, item.bookDes)
        if (type != 0) {
            helper.setText(
                com.fenlerel.rmbook.R.id.tvHot,
                resources.getString(com.fenlerel.rmbook.R.string.format_hot, item.hot)
            ).setTextColor(com.fenlerel.rmbook.R.id.tvHot, mContext.resources.getColor(com.fenlerel.rmbook.R.color.hot_red))
        } else {
            helper.setText(
                com.fenlerel.rmbook.R.id.tvHot,
                item.wordQuantity.formatBookWordCountWithUnit()
            )
                .setTextColor(com.fenlerel.rmbook.R.id.tvHot, mContext.resources.getColor(com.fenlerel.rmbook.R.color.steel))
        }
    }

    override fun getItemClickListener(): BaseQuickAdapter.OnItemClickListener? {
        return object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                // The clicked item is taken from the adapter's data at the clicked position and
                // cast to BookBean before opening its details.
                BookDetailActivity.show(this@BookListActivity, adapter?.data?.get(position) as BookBean)
            }
        }
    }

    /**
     * Load-more stays on for every key type.
     */
    override fun isEnableLoadMore(): Boolean {
        return true
    }

    override fun configToolBar(toolBar: AppToolBar?) {
        super.configToolBar(toolBar)
        // Adds the up arrow after the base toolbar setup has run.
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    companion object {
        /**
         * These keys are shared between the show helpers and createPresenter, so both sides must
         * use the same names.
         */
        const val KEY_TYPE = "key_type"
        const val KEY_DATA = "key_data"
        const val KEY_TITLE = "key_title"

        /**
         * Key type 1 carries the string id in KEY_DATA.
         */
        fun showRecommendMore(activity: Activity, title: String, moreId: String) {
            val intent = Intent(activity, BookListActivity::class.java)
            intent.putExtra(KEY_TYPE, 1)
            intent.putExtra(KEY_DATA, moreId)
            intent.putExtra(KEY_TITLE, title)
            activity.startActivity(intent)
        }

        /**
         * Key type 2 passes the whole menu bean, and its name becomes the title.
         */
        fun showBookMenuBooks(activity: Activity, bookMenuBean: BookMenuBean) {
            val intent = Intent(activity, BookListActivity::class.java)
            intent.putExtra(KEY_TYPE, 2)
            intent.putExtra(KEY_DATA, bookMenuBean)
            intent.putExtra(KEY_TITLE, bookMenuBean.name)
            activity.startActivity(intent)
        }

        fun showClassifyBookList(context: Context, bookClassifyBean: BookClassifyBean) {
            val intent = Intent(context, BookListActivity::class.java)
            intent.putExtra(KEY_TYPE, 3)
            intent.putExtra(KEY_DATA, bookClassifyBean)
            intent.putExtra(KEY_TITLE, bookClassifyBean.name)
            context.startActivity(intent)
        }

        /**
         * Key type 4 uses a fixed resource string as the title rather than a caller-supplied one.
         */
        fun showFriendReadMore(context: Context, bookId: String) {
            val intent = Intent(context, BookListActivity::class.java)
            intent.putExtra(KEY_TYPE, 4)
            intent.putExtra(KEY_DATA, bookId)
            intent.putExtra(KEY_TITLE, context.resources.getString(com.fenlerel.rmbook.R.string.current_book_friend))
            context.startActivity(intent)
        }

        fun showTagBookList(context: Context, tagBean: BookTagBean) {
            val intent = Intent(context, BookListActivity::class.java)
            intent.putExtra(KEY_TYPE, 5)
            intent.putExtra(KEY_DATA, tagBean)
            intent.putExtra(KEY_TITLE, tagBean.name)
            context.startActivity(intent)
        }

        /**
         * Maps the caller's type onto key types 6 to 8 and sends no KEY_DATA: type 1 gives 6, type
         * 2 gives 7, and any other value, such as 0 or 5, gives 8.
         */
        fun showCompleteMore(context: Context, title: String, type: Int) {
            val intent = Intent(context, BookListActivity::class.java)
            val keyType = when (type) {
                1 -> 6
                2 -> 7
                else -> 8
            }
            intent.putExtra(KEY_TYPE, keyType)
            intent.putExtra(KEY_TITLE, title)
            context.startActivity(intent)
        }
    }
}
