/*
 * Shows the list of book menus fetched from the server and opens the book list of the menu the
 * user taps. initView attaches the adapter, wires the item click and then calls loadData. loadData
 * shows a loading state and requests the menus on an IO thread, with callbacks delivered on the
 * main thread. A successful response replaces the adapter data. A failure shows a status view
 * whose click runs loadData again. The activity has no presenter, so the request is made here
 * directly.
 */
package com.fenlerel.rmbook.module.bookcity.menu

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.jc.base.network.HttpResponseObserver
import com.jc.base.network.RetrofitFactory
import com.jc.base.widget.AppToolBar
import com.jc.base.widget.brah.AppViewHolder
import com.jc.base.widget.brah.GlideUtils
import com.fenlerel.rmbook.R
import com.fenlerel.rmbook.base.AppBaseMvpActivity
import com.fenlerel.rmbook.model.bean.BookMenuBean
import com.fenlerel.rmbook.module.bookcity.BookListActivity
import com.fenlerel.rmbook.net.BookCityServer

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_menu_list.*

class BookMenuActivity : AppBaseMvpActivity<Nothing>() {

    // Built on first access, which happens in initView. The same instance serves every later
    // reload.
    private val mAdapter by lazy {
        MenuAdapter(R.layout.adapter_menu)
    }

    companion object {
        /**
         * Starts the screen with no extras; everything it shows comes from the network request.
         */
        fun show(activity: Activity) {
            activity.startActivity(Intent(activity, BookMenuActivity::class.java))
        }
    }

    // No presenter is used, so the base class gets null and network work stays in loadData.
    override fun createPresenter(): Nothing? = null

    override fun getLayoutId(): Int = R.layout.activity_menu_list

    override fun initView(savedInstanceState: Bundle?) {
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mAdapter
        // The tapped position indexes mAdapter.data, which is the list last set by onSuccess.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val entity = mAdapter.data[position]
            BookListActivity.showBookMenuBooks(this,entity)
        }
        // Runs after the adapter is attached, so the response always has an adapter to fill.
        loadData()
    }

    override fun configToolBar(toolBar: AppToolBar) {
        super.configToolBar(toolBar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    // Each call sends a fresh request. The retry click on the failure status view calls it again.
    private fun loadData() {
        showLoading()
        // The request runs on an IO thread and is observed on the main thread, so the adapter and
        // loading updates in the callbacks happen on the UI thread. The subscription is also bound
        // to this activity's lifecycle.
        RetrofitFactory.instance.retrofit.create(BookCityServer::class.java)
                .getBookMenuList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(object : HttpResponseObserver<List<BookMenuBean>>() {
                    /**
                     * 网络异常
                     */
                    override fun onFailed(code: Int, message: String?) {
                        hideLoading()
                        // Status 0 is shown with a listener that repeats the whole load, including
                        // the loading indicator.
                        showStatus(0, View.OnClickListener {
                            loadData()
                        })
                    }

                    /**
                     * 成功回调
                     */
                    override fun onSuccess(data: List<BookMenuBean>?) {
                        hideLoading()
                        // The whole list is replaced rather than appended, so a retry never
                        // duplicates rows.
                        mAdapter.setNewData(data)
                    }
                })
    }

    // Binds each BookMenuBean to one adapter_menu row, with its name as text and img_url as a
    // rounded image.
    inner class MenuAdapter(layoutResId: Int) : BaseQuickAdapter<BookMenuBean, AppViewHolder>(layoutResId) {
        override fun convert(helper: AppViewHolder, item: BookMenuBean?) {
            // A null item leaves the row unbound.
            if (item != null) {
                helper.setText(R.id.adapter_menu_name, item.name)
                GlideUtils.setDefaultBannerRoundImage(helper.getView<ImageView>(R.id.adapter_menu_icon), item.img_url)
            }
        }

    }
}
