/*
 * Hosts four tabs (bookshelf, book city, classification, mine) as fragments in one container,
 * showing one and hiding the rest. Every tab switch goes through onClick: initView, onNewIntent
 * and showBookCity all simulate clicks. onClick updates the selection, mCurrentIndex and the
 * visible fragment, then styles the status bar. The current index is saved with the instance
 * state, and fragments are found again by tag on recreation so the restored ones are reused. It
 * also handles pending push routes, location capture, usage reporting, a connectivity receiver and
 * a two-press back exit.
 */
package com.fenlerel.rmbook.module

import android.Manifest
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Bundle
import android.text.TextUtils
import android.text.format.DateUtils
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.gyf.immersionbar.ImmersionBar
import com.igexin.sdk.PushManager
import com.jc.base.network.HttpResponseObserver
import com.jc.base.util.ColorMode
import com.jc.base.util.LocationUtils
import com.jc.base.util.SPUtils
import com.jc.base.util.ToastUtils
import com.fenlerel.rmbook.AppApplication
import com.fenlerel.rmbook.R
import com.fenlerel.rmbook.base.AppBaseMvpActivity
import com.fenlerel.rmbook.contract.IMainActivityView
import com.fenlerel.rmbook.model.UserModel
import com.fenlerel.rmbook.model.bean.UpdateMessageBean
import com.fenlerel.rmbook.module.bookcity.BookCityFragment
import com.fenlerel.rmbook.module.bookcity.classification.ClassificationFragment
import com.fenlerel.rmbook.module.bookshelf.BookShelfFragment
import com.fenlerel.rmbook.module.mine.MineFragment
import com.fenlerel.rmbook.module.mine.NightModeActivity
import com.fenlerel.rmbook.module.push.RouterActivity
import com.fenlerel.rmbook.utils.AdManager
import com.fenlerel.rmbook.utils.DataCollectionUtils
import com.fenlerel.rmbook.utils.NetUtils
import com.fenlerel.rmbook.utils.callback.INetEvent
import com.fenlerel.rmbook.utils.notify.NotifyManager
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : AppBaseMvpActivity<MainPresenter>(), IMainActivityView, View.OnClickListener {

    // Tab fragments are created on a tab's first click or found again by tag after recreation.
    // Null means that tab has not been shown in this instance yet.
    private var mBookShelfFragment: BookShelfFragment? = null
    private var mBookCityFragment: Fragment? = null
    private var mMineFragment: Fragment? = null
    private var mClassificationFragment: Fragment? = null
    // Fragment now visible. onBackPressed compares it with mBookShelfFragment to decide whether
    // the bookshelf handles back first.
    private var mCurrentFragment: Fragment? = null

    // These tags are passed to add() in showFragment and looked up in initView. Changing one
    // breaks reuse of fragments after recreation.
    private val mTagBookShelfFragment: String = "bookshelf"
    private val mTagBookCityFragment: String = "bookCity"
    private val mTagMineFragment: String = "mine"
    private val mTagClassificationFragment: String = "classification"

    // Selected tab, as a TabIndex value. It is saved in onSaveInstanceState and picks the status
    // bar style.
    private var mCurrentIndex: Int = TabIndex.BookShelf.index

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Companion flag that other code can read to see whether this activity is alive. onDestroy
        // resets it.
        isLaunch = true
        //注册推送
        PushManager.getInstance().initialize(this)

        //处理保存的推送消息
        val pushMessage: String = SPUtils.getDefault().sharedPreferences.getString("sp_route_push_msg", "")
        // A stored push message is routed once and then removed so it is not replayed on the next
        // launch. The empty default means nothing is pending.
        if (!TextUtils.isEmpty(pushMessage)) {
            RouterActivity.routePushMessage(mContext.applicationContext, pushMessage)
            SPUtils.getDefault().sharedPreferences.edit().remove("sp_route_push_msg").apply()
        }
    }

    override fun createPresenter(): MainPresenter {
        return MainPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }


    override fun initView(savedInstanceState: Bundle?) {

        val immersionBar: ImmersionBar
        // Day and night mode differ only in the navigation icon tint. The bar color is white in
        // both.
        immersionBar = if(ColorMode.isNightModeOn(this)) {
            ImmersionBar.with(this)
                .navigationBarColor(R.color.white)
                .navigationBarDarkIcon(false)
        } else {
            ImmersionBar.with(this)
                .navigationBarColor(R.color.white)
                .navigationBarDarkIcon(true)
        }
        immersionBar.init()
        // -1 means there is no tab to restore: a fresh launch, or saved state without the key.
        var initIndex = -1
        // After recreation the fragment manager already holds the old fragments. Reclaiming them
        // by tag keeps showFragment from adding second copies to the container.
        savedInstanceState?.let {
            //从保存的状态恢复
            mBookShelfFragment =
                supportFragmentManager.findFragmentByTag(mTagBookShelfFragment) as BookShelfFragment?
            mBookCityFragment = supportFragmentManager.findFragmentByTag(mTagBookCityFragment)
            mMineFragment = supportFragmentManager.findFragmentByTag(mTagMineFragment)
            mClassificationFragment =
                supportFragmentManager.findFragmentByTag(mTagClassificationFragment)
            initIndex = savedInstanceState.getInt(KEY_CURRENT_INDEX, -1)
        }
        tvBookShelf.setOnClickListener(this)
        tvBookCity.setOnClickListener(this)
        tvClassification.setOnClickListener(this)
        tvMine.setOnClickListener(this)
        // A fresh start opens the bookshelf for a logged-in user and book city otherwise. For
        // example, not logged in leads to a tvBookCity click, so mCurrentIndex becomes 1. The
        // listeners above must be set first, or these clicks would do nothing.
        if (initIndex == -1) {
            if (UserModel.getInstance().isLogin()) {
                tvBookShelf.performClick()
            } else {
                tvBookCity.performClick()
            }
        } else if (initIndex == TabIndex.BookShelf.index) {
            tvBookShelf.performClick()
        } else if (initIndex == TabIndex.BookCity.index) {
            tvBookCity.performClick()
        } else if (initIndex == TabIndex.Classification.index) {
            tvClassification.performClick()
        } else if (initIndex == TabIndex.Mine.index) {
            tvMine.performClick()
        }

        // Location is read only when the permission request reports granted. reportData runs
        // either way, so reporting does not depend on the permission.
        RxPermissions(this)
            .request(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
            .subscribe(object : Consumer<Boolean> {
                override fun accept(granted: Boolean) {
                    if (granted) {
                        val location = LocationUtils.getInstance(application).location
                        // The location may be null; stored coordinates then keep their previous
                        // values. Values are saved as strings.
                        location?.let {
                            SPUtils.getDefault().putString("latitude", "" + location.latitude, true)
                            SPUtils.getDefault().putString(
                                "longitude",
                                "" + location.longitude,
                                true
                            )
                        }
                    }
                    reportData()
                }
            })
        // Registered here and unregistered in onDestroy. The two calls must stay paired, since
        // unregistering a receiver that was never registered throws.
        val filter = IntentFilter()
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        registerReceiver(
            networkStatusReceiver,
            filter
        )
        overridePendingTransition(R.anim.fade_in, -1)
    }

    override fun onBackPressed() {
        // When the bookshelf is showing, it gets the back press first, and a true return consumes
        // it. Otherwise the two-press exit logic runs.
        if (mCurrentFragment == mBookShelfFragment && mBookShelfFragment!!.onBackPressed()) {
            return
        }
        exit()
    }


    // Each branch clears all tab states, marks its own tab, records the index, creates the
    // fragment if needed and shows it. Clicking an already selected tab returns early, which also
    // skips initStatusBar.
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvBookShelf -> {
                if (tvBookShelf.isSelected) {
                    return
                }
                resetBtn()
                tvBookShelf.isSelected = true
                mCurrentIndex = TabIndex.BookShelf.index
                if (mBookShelfFragment == null) {
                    mBookShelfFragment = BookShelfFragment()
                }
                mCurrentFragment = mBookShelfFragment
                showFragment(
                    mCurrentFragment ?: throw NullPointerException(),
                    mTagBookShelfFragment
                )
            }
            // Book city has no isSelected guard. Clicking it again repeats the transaction and the
            // status bar setup.
            R.id.tvBookCity -> {
                resetBtn()
                tvBookCity.isSelected = true
                mCurrentIndex = TabIndex.BookCity.index
                if (mBookCityFragment == null) {
                    mBookCityFragment = BookCityFragment()
                }
                mCurrentFragment = mBookCityFragment
                showFragment(
                    mCurrentFragment ?: throw NullPointerException(),
                    mTagBookCityFragment
                )
            }

            R.id.tvClassification -> {
                if (tvClassification.isSelected) {
                    return
                }
                resetBtn()
                tvClassification.isSelected = true
                mCurrentIndex = TabIndex.Classification.index
                if (mClassificationFragment == null) {
                    mClassificationFragment = ClassificationFragment.Companion.getInstance()
                }
                mCurrentFragment = mClassificationFragment
                showFragment(
                    mCurrentFragment ?: throw NullPointerException(),
                    mTagClassificationFragment
                )
            }
            R.id.tvMine -> {
                if (tvMine.isSelected) {
                    return
                }
                resetBtn()
                tvMine.isSelected = true
                mCurrentIndex = TabIndex.Mine.index
                if (mMineFragment == null) {
                    mMineFragment = MineFragment()
                }
                mCurrentFragment = mMineFragment
                showFragment(
                    mCurrentFragment ?: throw NullPointerException(),
                    mTagMineFragment
                )
            }
            // 未知的点击没有对应的标签
            else -> throw NullPointerException()
        }
        initStatusBar(mCurrentIndex)
    }

    // One transaction hides every non-null tab fragment, adds the target with its tag only the
    // first time, then shows it. As a result only the chosen fragment is visible after commit.
    private fun showFragment(fragment: Fragment, tag: String) {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        hideAllFragment(fragmentTransaction)
        // The isAdded check keeps the same instance from being added twice, which the fragment
        // manager would reject.
        if (!fragment.isAdded) {
            fragmentTransaction.add(R.id.layoutContainer, fragment, tag)
        }
        fragmentTransaction.show(fragment)
        fragmentTransaction.commit()

    }

    // Time in ms of the back press that last showed the exit toast. Starting at 0 means the first
    // press always shows the toast.
    private var clickTime = 0L

    // Example: a press at t=10000 shows the toast and sets clickTime. A second press at 11500 is
    // 1500 ms later (≤ 2000), so the app exits. A press at 12500 would instead show the toast
    // again and restart the window.
    private fun exit() {
        // 如果两次按键时间间隔大于2秒，则不退出
        if (System.currentTimeMillis() - clickTime > 2000) {
            ToastUtils.show(resources.getString(R.string.exit_click_again))
            clickTime = System.currentTimeMillis()
        } else {
            // Reports with code 2 here (code 1 at startup). The app exits whether the report
            // succeeds or fails.
            DataCollectionUtils.openOrClose(2, this, object : HttpResponseObserver<List<String>>() {

                override fun onSuccess(data: List<String>?) {
                    clearAndExit()
                }

                override fun onFailed(errCode: Int, errMessage: String?) {
                    clearAndExit()
                }

            })
        }
    }

    // Notification data is saved before finish(). System.exit then ends the process, so nothing
    // after it runs.
    private fun clearAndExit() {
        NotifyManager.instance.saveCurrentData()
        finish()
        System.exit(0)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A missing extra yields 0, which selects the bookshelf. Indexes outside TabIndex are
        // ignored. Selection goes through performClick to keep the tab state, fragment and status
        // bar consistent.
        val pageIndex = intent?.getIntExtra(PAGE_INDEX, 0)
        pageIndex?.let {
            when (it) {
                TabIndex.BookShelf.index -> {
                    tvBookShelf.performClick()
                }
                TabIndex.BookCity.index -> {
                    tvBookCity.performClick()
                }
                TabIndex.Classification.index -> {
                    tvClassification.performClick()
                }
                TabIndex.Mine.index -> {
                    tvMine.performClick()
                }
                else -> {}
            }

        }
    }

    // Clears the launch flag, drops NightModeActivity's stored reference, cancels any pending
    // toast and unregisters the receiver added in initView.
    override fun onDestroy() {
        super.onDestroy()
        isLaunch = false
        NightModeActivity.clearMainActivity()
        ToastUtils.iToast?.cancel()
        unregisterReceiver(networkStatusReceiver)
    }

    // Styles the status bar per tab. Bookshelf and classification get white and fit system
    // windows. Book city in day mode is transparent and drawn under the bar, but in night mode
    // falls back to white. Mine gets pale grey. Font is dark by day and light by night. An unknown
    // position leaves immersionBar null, so nothing is applied.
    private fun initStatusBar(position: Int) {
        var immersionBar: ImmersionBar? = null

        if (position == TabIndex.BookShelf.index || position == TabIndex.Classification.index) {
            immersionBar = if (!ColorMode.isNightModeOn(this)) {
                ImmersionBar.with(this)
                    .statusBarColor(R.color.white)
                    .fitsSystemWindows(true)
                    .statusBarDarkFont(true)
            } else {
                ImmersionBar.with(this)
                    .statusBarColor(R.color.white)
                    .fitsSystemWindows(true)
                    .statusBarDarkFont(false)
            }
        } else if (position == TabIndex.BookCity.index) {
            immersionBar = if (!ColorMode.isNightModeOn(this)) {
                ImmersionBar.with(this)
                    .statusBarColor(R.color.transparent)
                    .fitsSystemWindows(false)
                    .statusBarDarkFont(true)
            } else {
                ImmersionBar.with(this)
                    .statusBarColor(R.color.white)
                    .fitsSystemWindows(true)
                    .statusBarDarkFont(false)
            }
        } else if (position == TabIndex.Mine.index) {
            immersionBar = if (!ColorMode.isNightModeOn(this)) {
                ImmersionBar.with(this)
                    .statusBarColor(R.color.paleGrey)
                    .fitsSystemWindows(true)
                    .statusBarDarkFont(true)
            } else {
                ImmersionBar.with(this)
                    .statusBarColor(R.color.paleGrey)
                    .fitsSystemWindows(true)
                    .statusBarDarkFont(false)
            }
        }
        immersionBar?.init()
    }

    private fun hideAllFragment(fragmentTransaction: FragmentTransaction) {
        mBookShelfFragment?.let {
            fragmentTransaction.hide(it)
        }
        mBookCityFragment?.let {
            fragmentTransaction.hide(it)
        }
        mMineFragment?.let {
            fragmentTransaction.hide(it)
        }
        mClassificationFragment?.let {
            fragmentTransaction.hide(it)
        }
    }

    // Sends report code 1. On success or failure alike, the first-open event fires if the stored
    // last_in_app_time is not today; the default 0 never counts as today. The time is then
    // overwritten with now. Example: last entry yesterday means the event is sent; a later launch
    // the same day skips it.
    private fun reportData() {
        DataCollectionUtils.openOrClose(1, this, object : HttpResponseObserver<List<String>>() {

            override fun onSuccess(data: List<String>?) {
                var isFirstLoginIn = !DateUtils.isToday(SPUtils.getDefault().sharedPreferences.getLong("last_in_app_time", 0L))
                if (isFirstLoginIn) {
                    DataCollectionUtils.firstOpenOrLoginIn(this@MainActivity, null)
                }
                SPUtils.getDefault().sharedPreferences.edit().putLong("last_in_app_time", System.currentTimeMillis()).apply()
            }

            override fun onFailed(errCode: Int, errMessage: String?) {
                var isFirstLoginIn = !DateUtils.isToday(SPUtils.getDefault().sharedPreferences.getLong("last_in_app_time", 0L))
                if (isFirstLoginIn) {
                    DataCollectionUtils.firstOpenOrLoginIn(this@MainActivity, null)
                }
                SPUtils.getDefault().sharedPreferences.edit().putLong("last_in_app_time", System.currentTimeMillis()).apply()
            }

        })
    }

    // Clears every tab so that exactly one is marked selected once onClick finishes.
    private fun resetBtn() {
        tvBookShelf.isSelected = false
        tvBookCity.isSelected = false
        tvClassification.isSelected = false
        tvMine.isSelected = false
    }

    // Bundle key for mCurrentIndex, read back in initView.
    private val KEY_CURRENT_INDEX = "CURRENT_INDEX"

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_CURRENT_INDEX, mCurrentIndex)
    }

    companion object {
        const val PAGE_INDEX = "page_index"

        /**
         * True from onCreate until onDestroy of the activity.
         */
        var isLaunch = false
        /**
         * Starts MainActivity with the tab index as the PAGE_INDEX extra. The value should be one
         * of the TabIndex indexes.
         */
        fun showPage(activity: Activity, pageIndex: Int) {
            val intent = Intent(activity, MainActivity::class.java)
            intent.putExtra(PAGE_INDEX, pageIndex)
            activity.startActivity(intent)
        }

        /**
         * These indexes are shared by mCurrentIndex, the saved state and the PAGE_INDEX extra, so
         * they must stay consistent.
         */
        enum class TabIndex(val index: Int) {
            BookShelf(0), BookCity(1), Classification(2), Mine(3)
        }
    }

    // Goes through the click path so selection, fragment and status bar stay in sync.
    fun showBookCity() {
        tvBookCity.performClick()
    }

    // Stores the update data on the application, then shows the update dialog. Its next button
    // calls the presenter's setShowNextTime.
    override fun showUpdate(data: UpdateMessageBean) {
        (application as AppApplication).setUpdataInfo(data)
        UpdateDialogFragment.newInstance(data)
            .setNextListener(View.OnClickListener {
                getPresenter().setShowNextTime()
            })
            .show(supportFragmentManager, "update")
    }

    // GONE hides constraintLayout and also frees the space it took in the layout.
    fun switchTabLayoutVisible(isVisible: Boolean) {
        constraintLayout.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    // On a connectivity change to mobile or Wi-Fi, requests the ad slot list again; other states
    // do nothing. Declared as a property, it is created with the activity, before initView
    // registers it.
    private val networkStatusReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == ConnectivityManager.CONNECTIVITY_ACTION) {//网络变化
                val status = NetUtils.getNetWorkState(context)
                when (status) {
                    INetEvent.NetStatus.NETWORK_MOBILE -> {
                        AdManager.initGetAdSlotList()
                    }
                    INetEvent.NetStatus.NETWORK_WIFI -> {
                        AdManager.initGetAdSlotList()
                    }
                    else -> {}
                }
            }
        }
    }

}
