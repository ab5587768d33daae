/*
 * Shows one book-city channel as a single scrolling list: a header holding a banner, five
 * recommendation sections and ad images, followed by an open-ended "like" list of books with ads
 * mixed in. Loading runs as a chain of presenter callbacks. getBanner leads to getRecommendBook,
 * whose callbacks call getAds(currentIndex); for index 0 the ad callbacks go on to
 * getLikeBooks(gender), whose pages reach insertAdToBooks. The channel index passed to getInstance
 * decides the gender sent, which header shortcuts show, which ad slot lists are read and whether
 * the like list loads after the ads. Pull-to-refresh sets isPullDownRefresh and restarts the
 * chain, and whichever callback ends the chain closes the refresh and clears the flag.
 */
package com.fenlerel.rmbook.module.bookcity

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenlerel.bookview.utils.ScreenUtils
import com.jc.base.mvp.BaseMvpFragment
import com.jc.base.util.SPUtils
import com.jc.base.widget.brah.GlideUtils
import com.jc.base.widget.itemdecoration.GridSpaceItemDecoration
import com.jc.base.widget.refresh.ListLoadMoreView
import com.jc.base.widget.refresh.PopupToast
import com.jc.base.widget.refresh.PullDownLoadHeader
import com.fenlerel.rmbook.R
import com.fenlerel.rmbook.contract.IRecommendView
import com.fenlerel.rmbook.model.bean.AdBean
import com.fenlerel.rmbook.model.bean.AdBeanListBean
import com.fenlerel.rmbook.model.bean.BannerBean
import com.fenlerel.rmbook.model.bean.BookBean
import com.fenlerel.rmbook.model.bean.BookCityPlatformBean
import com.fenlerel.rmbook.model.bean.RecommendBean
import com.fenlerel.rmbook.module.bookcity.adapter.BookRecommendAdapter
import com.fenlerel.rmbook.module.bookcity.adapter.BookRecommendMultiItem
import com.fenlerel.rmbook.module.bookcity.adapter.CommentGridAdapter
import com.fenlerel.rmbook.module.bookcity.adapter.FinishGridAdapter
import com.fenlerel.rmbook.module.bookcity.adapter.HotGridAdapter
import com.fenlerel.rmbook.module.bookcity.adapter.RecommendGridAdapter
import com.fenlerel.rmbook.module.bookcity.adapter.NormalListAdapter
import com.fenlerel.rmbook.module.bookcity.adapter.formatBookWordCountWithUnit
import com.fenlerel.rmbook.module.bookcity.menu.BookMenuActivity
import com.fenlerel.rmbook.module.bookcity.presenter.RecommendFragmentPresenter
import com.fenlerel.rmbook.module.bookcity.rank.RankActivity
import com.fenlerel.rmbook.utils.AdManager
import com.fenlerel.rmbook.utils.DataCollectionUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.stx.xhb.androidx.XBanner
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe

class RecommendFragment : BaseMvpFragment<RecommendFragmentPresenter>(), IRecommendView {
    /**
     * Ids of ads shown before the first exposure report. addExposureAdIds only appends while
     * isExposureFirstAds is false, and exposureFirstAds sends the whole list in one call.
     */
    private val firstAdIds = ArrayList<Int>()
    private var headerHolderView: HeaderHolderView? = null
    /**
     * Channel type read from the arguments; it is required by createPresenter and checked by
     * initHeaderView.
     */
    private var mType: BookCityPlatformBean? = null
    /**
     * Channel index from the arguments. Only 0, 1 and 2 have branches, and most callbacks switch
     * on it.
     */
    private var currentIndex: Int = 0
    /**
     * Set by the refresh listener. The callback that ends the load chain finishes the
     * SmartRefreshLayout, shows a toast and resets the flag, so later load-more pages show no
     * toast.
     */
    private var isPullDownRefresh = false
    /**
     * Gender sent to getLikeBooks. initView overwrites it for indexes 0 to 2, so any other index
     * keeps 2.
     */
    private var gender = 2
    /**
     * Ads still waiting to be mixed into the like list. getAdsSuccess replaces the list, and
     * insertAdToBooks removes each ad it places, so later pages carry on with the ads that are
     * left.
     */
    private var likeAdBeanList: MutableList<AdBean>? = null
    /**
     * Becomes true once the first batch of ad ids has been sent. After that, list ads placed on
     * each page are reported with that page instead of being collected.
     */
    private var isExposureFirstAds = false
    /**
     * Backing list handed to BookRecommendAdapter in initView. insertAdToBooks changes it in place
     * and then notifies the adapter, so it must remain the same instance the adapter holds.
     */
    private val dataList: MutableList<BookRecommendMultiItem> by lazy { ArrayList<BookRecommendMultiItem>() }
    lateinit var mAdapter: BookRecommendAdapter
    private lateinit var refreshSuccessToast: PopupToast
    private lateinit var refreshFailedToast: PopupToast

    override fun initView(view: View?) {
        // The arguments are written by getInstance: type as a Serializable and index as an Int.
        arguments?.let {
            mType = it.get(KEY_TYPE) as BookCityPlatformBean?
            currentIndex = it.getInt(KEY_INDEX)
        }
        val bookCityRecyclerView: RecyclerView = requireView().findViewById(R.id.bookCityRecyclerView)

        mAdapter = BookRecommendAdapter(dataList)
        bookCityRecyclerView.adapter = mAdapter
        bookCityRecyclerView.layoutManager = LinearLayoutManager(attachedActivity)
        // Channel 0 reads the saved "user_gender", which defaults to 0. Channel 1 sends 1 and
        // channel 2 sends 0, and only these two channels get the extra footer layout.
        when (currentIndex) {
            0 -> {
                //系列 取缓存性别
                gender = SPUtils.getDefault().sp.getInt("user_gender", 0)
            }
            1 -> {
                //男频
                gender = 1
                //加入自定义尾布局
                val inflate = View.inflate(context, R.layout.item_no_data_footer_2, null)
                mAdapter.addFooterView(inflate)
            }
            2 -> {
                //女频
                gender = 0
                //加入自定义尾布局
                val inflate = View.inflate(context, R.layout.item_no_data_footer_2, null)
                mAdapter.addFooterView(inflate)
            }
        }
        mAdapter.setLoadMoreView(ListLoadMoreView())
        // Load-more asks the presenter for the next page of like books; the result comes back
        // through getLikeBooksSuccess or getLikeBooksFailed.
        mAdapter.setOnLoadMoreListener({
            presenter.getLikeBooks(gender)
        }, requireView().findViewById(R.id.bookCityRecyclerView))
        // initHeaderView adds its view to mAdapter, so it must run after the adapter is assigned
        // above.
        initHeaderView()
        // position indexes mAdapter.data, which holds the merged books and ads built by
        // insertAdToBooks.
        mAdapter.setOnItemClickListener { _, _, position ->
            val bookMultiItem = mAdapter.data[position]
            //0 书籍  1、2 广告
            when (bookMultiItem.type) {
                0 -> {
                    BookDetailActivity.show(attachedActivity, bookMultiItem.rawData as BookBean)
                }
                1, 2 -> {
                    // The cast throws ClassCastException unless the host activity is an
                    // RxAppCompatActivity; setAdImage relies on the same cast.
                    AdManager.clickAd(attachedActivity as RxAppCompatActivity, bookMultiItem.rawData as AdBean)
                }
            }
        }
        // Both toasts are built once here and reused on every refresh. Only the text and the last
        // flag differ between the success toast and the failure toast.
        refreshSuccessToast = PopupToast(activity, resources.getString(R.string.refresh_success), 1, false)
        refreshFailedToast = PopupToast(activity, resources.getString(R.string.refresh_failed), 1, true)
        val layout = requireView().findViewById<SmartRefreshLayout>(R.id.bookCitySwipe)
        // A pull restarts the whole chain from the banner, and the flag tells the ending callback
        // to close the refresh.
        layout.setOnRefreshListener {
            isPullDownRefresh = true
            presenter.getBanner()
        }
    }

    /**
     * Queues an ad id for the first exposure batch. Once that batch has been sent, the call does
     * nothing.
     */
    private fun addExposureAdIds(adBean: AdBean) {
        if (isExposureFirstAds)
            return
        firstAdIds.add(adBean.id)
    }

    /**
     * The first call sends the collected ids and sets the flag. Later calls only empty firstAdIds.
     * Within this class, only the channel-0 path of insertAdToBooks calls it.
     */
    fun exposureFirstAds() {
        if (isExposureFirstAds) {
            firstAdIds.clear()
            return
        }
        DataCollectionUtils.exposureAds(this, firstAdIds)
        isExposureFirstAds = true
    }

    /**
     * 初始化头部布局 (只有系列显示排行、书单、完本入口)
     */
    private fun initHeaderView() {
        // Without a type no header is built and headerHolderView stays null. Every header callback
        // below dereferences it with !!, so each depends on this step having built it.
        if (mType == null)
            return
        headerHolderView = HeaderHolderView()
        headerHolderView!!.init()
        // Only channel 0 shows the rank, book-menu and finished-book shortcuts. The other channels
        // hide these views but still bind their click listeners.
        if (currentIndex == 0) {
            headerHolderView!!.cvRank.visibility = View.VISIBLE
            headerHolderView!!.cvBookMenu?.visibility = View.VISIBLE
            headerHolderView!!.cvFinishedBook?.visibility = View.VISIBLE
        } else {
            headerHolderView!!.cvRank.visibility = View.GONE
            headerHolderView!!.cvBookMenu?.visibility = View.GONE
            headerHolderView!!.cvFinishedBook?.visibility = View.GONE
        }
        headerHolderView!!.cvRank.setOnClickListener {
            RankActivity.show(attachedActivity)
        }
        headerHolderView!!.cvBookMenu?.setOnClickListener {
            BookMenuActivity.show(attachedActivity)
        }
        headerHolderView!!.cvFinishedBook?.setOnClickListener {
            FinishedActivity.show(attachedActivity)
        }
        // The header sits above the like items in the same adapter, so it scrolls together with
        // the main list.
        mAdapter.addHeaderView(headerHolderView!!.headView)
    }


    /**
     * Left empty. The loading chain in this class is started through presenter.getBanner from the
     * refresh listener.
     */
    override fun loadData() {
    }

    override fun getLayoutId() = R.layout.fragment_book_city_recommend

    override fun createPresenter(): RecommendFragmentPresenter {
        // Requires mType to have been read from the arguments already; mType!! throws otherwise.
        return RecommendFragmentPresenter(mType!!)
    }

    /**
     * 给书籍集合插入广告列表
     */
    private fun insertAdToBooks(books: List<BookBean>, currentPage: Int) {
        // Page 1 starts a fresh list. Old items are cleared before the new page is merged, and a
        // pending pull-to-refresh is closed with the success toast.
        if (currentPage == 1) {
            dataList.clear()
            //下来刷新完成 提示
            if (isPullDownRefresh) {
                val layout = requireView().findViewById<SmartRefreshLayout>(R.id.bookCitySwipe)
                layout.finishRefresh()
                refreshSuccessToast.showAtAnchor(requireView().findViewById<PullDownLoadHeader>(R.id.pullDownHeader))
                isPullDownRefresh = false
            }
        }
        // The books and ads are merged inside the observable, on the main thread like the adapter
        // that shows them. The adapter is notified in the callback.
        Observable.create(ObservableOnSubscribe<List<Int>> { mEmitter ->
            //添加书籍
            val bookList = ArrayList<BookRecommendMultiItem>()
            for (bean in books) {
                bookList.add(BookRecommendMultiItem(0, bean))
            }
            //----------------------------------添加广告---------------------------------------

            //系列、男频、女频  均显示广告
            var position = 0 //广告插入位置 每次插入一个+1
            // Ids of ads placed on this page after the first batch was sent; it stays empty until
            // then.
            val likeBeanList = ArrayList<Int>()
            if (likeAdBeanList != null && likeAdBeanList!!.isNotEmpty()) {
                val iterator = likeAdBeanList!!.iterator()
                //每四本数据展示一次广告
                while (iterator.hasNext()) {
                    // An ad follows every four books of this page, and each inserted ad shifts the
                    // later items. The slot is therefore 5 * position - 1: position 1 gives 4, 2
                    // gives 9, 3 gives 14. With 8 books, the first ad lands at 4 (size becomes 9)
                    // and the second at 9, the end (size 10). Slot 14 exceeds 10, so the loop
                    // stops. Position restarts at 0 on every page.
                    position++ //每次循环+1
                    val index = position * 4 + position - 1
                    //数据长度小于大类型插入位置 直接结束循环
                    if (index > bookList.size) break
                    // next() is taken only after the slot fits, so an ad that does not fit stays
                    // in likeAdBeanList for the next page.
                    val adBean = iterator.next()
                    //将bookList添加广告元素（style为2时类型为1 否则为2）
                    if (adBean.style == 2) {
                        bookList.add(index, BookRecommendMultiItem(1, adBean))
                        //添加广告数据采集id
                        addExposureAdIds(adBean)
                        // Before the first batch is sent, addExposureAdIds has queued the id and
                        // this check fails. After it, addExposureAdIds does nothing and the id
                        // goes into the per-page list instead.
                        if (isExposureFirstAds)
                            likeBeanList.add(adBean.id)
                    } else {
                        bookList.add(index, BookRecommendMultiItem(2, adBean))
                        //添加广告数据采集id
                        addExposureAdIds(adBean)
                        if (isExposureFirstAds)
                            likeBeanList.add(adBean.id)
                    }
                    //插入过的元素在likeAdBeanList中删除
                    iterator.remove()
                }
            }
            // New items are appended after any earlier pages, so a load-more page extends the
            // list.
            dataList.addAll(bookList)
            mEmitter.onNext(likeBeanList)
        }).subscribe {
            // On channel 0, the first delivered page also sends the batch in firstAdIds. By then
            // the batch holds the header ad images and the list ads placed on this page. A
            // non-empty per-page list is then reported separately.
            mAdapter.notifyDataSetChanged()
            //系列第一次曝光广告 (上一步对首次曝光的广告数据进行了采集)
            if (currentIndex == 0 && !isExposureFirstAds)
                exposureFirstAds()
            //喜欢的数据长度大于0才会进行数据采集
            if (it!!.isNotEmpty()) DataCollectionUtils.exposureAds(this, it)
        }
    }


    /**
     * 设置广告图片
     */
    private fun setAdImage(adImage: ImageView, adBean: AdBean) {
        // Loads the ad image, queues its id for the first exposure batch and routes its click to
        // AdManager.clickAd.
        GlideUtils.setDefaultBannerRoundImage(adImage, adBean.url)
        //添加广告数据采集id
        addExposureAdIds(adBean)
        adImage.setOnClickListener {
            AdManager.clickAd(attachedActivity as RxAppCompatActivity, adBean)
        }
    }

    /**
     * 头部第一栏推荐 -- 首本大图 其余网格展示
     */
    private fun setRecommendItem(recommendBean: RecommendBean) {
        // An empty section hides its block and line, and returns before bookItem[0] is read.
        if (recommendBean.bookItem.isEmpty()) {
            headerHolderView!!.itemRecommendLay.visibility = View.GONE
            headerHolderView?.recommendLine?.visibility = View.GONE
            return
        }
        headerHolderView!!.itemRecommendLay.visibility = View.VISIBLE
        headerHolderView?.recommendLine?.visibility = View.VISIBLE
        headerHolderView?.recommendTitle?.text = recommendBean.name
        // The first book fills the large cover layout; the following books fill the three-column
        // grid.
        val singleBook = recommendBean.bookItem[0]
        GlideUtils.setDefaultBookCoverRoundImage(headerHolderView!!.imgBookCover, singleBook.bookImgurl)
        headerHolderView!!.tvBookName.text = singleBook.bookName
        headerHolderView!!.tvDesc.text = singleBook.bookDes
        headerHolderView!!.tvHot.text = formatBookWordCountWithUnit(singleBook.wordQuantity)
        // With a category, the line reads author/category/status; without one, it reads
        // author/status. bookStatus 0 picks the writing string and any other value picks the
        // finished string.
        val classifyNameByTwo = singleBook.getClassifyNameByTwo()
        //作者/分类/状态 (无分类时省略分类)
        val typeAndStatus = if (TextUtils.isEmpty(classifyNameByTwo))
            "${singleBook.author.name}/${if (singleBook.bookStatus == 0) resources.getString(R.string.writing) else resources.getString(R.string.finish)}"
        else
            "${singleBook.author.name}/$classifyNameByTwo/${if (singleBook.bookStatus == 0) resources.getString(R.string.writing) else resources.getString(R.string.finish)}"
        headerHolderView!!.tvTypeAndStatues.text = typeAndStatus
        headerHolderView?.recommendFirstLay?.setOnClickListener {
            BookDetailActivity.show(attachedActivity, singleBook)
        }
        headerHolderView?.recommendMore?.setOnClickListener {
            BookListActivity.showRecommendMore(attachedActivity, recommendBean.name, recommendBean.id)
        }
        // The grid gets at most three books after the first. With 10 books it shows indexes 1 to
        // 3; with 3 books, indexes 1 and 2; with 1 book, nothing. Exactly 4 books takes the else
        // branch with the same result, subList(1, 4).
        if (recommendBean.bookItem.size > 4) {
            headerHolderView!!.recommendAdapter.setNewData(recommendBean.bookItem.subList(1, 4))
        } else {
            headerHolderView!!.recommendAdapter.setNewData(recommendBean.bookItem.subList(1, recommendBean.bookItem.size))
        }
    }

    /**
     * 头部第二栏 热门
     */
    private fun setHotItem(recommendBean: RecommendBean) {
        // An empty result hides the block, its line and its top line. When there are books the top
        // line is left unchanged, because the ad setter that runs later in the chain sets it.
        if (recommendBean.bookItem.isEmpty()) {
            headerHolderView?.itemHotLay?.visibility = View.GONE
            headerHolderView?.hotLine?.visibility = View.GONE
            headerHolderView!!.hotTopLine.visibility = View.GONE
            return
        }
        headerHolderView?.itemHotLay?.visibility = View.VISIBLE
        headerHolderView?.hotLine?.visibility = View.VISIBLE
        headerHolderView?.hotTitle?.text = recommendBean.name
        headerHolderView?.hotAdapter?.setNewData(recommendBean.bookItem)
        headerHolderView?.hotMore?.setOnClickListener {
            BookListActivity.showRecommendMore(attachedActivity, recommendBean.name, recommendBean.id)
        }
    }

    /**
     * 头部第三栏 最新
     */
    private fun setNewItem(recommendBean: RecommendBean) {
        // Same rules as setHotItem, applied to the newest-books block with its single-column list.
        if (recommendBean.bookItem.isEmpty()) {
            headerHolderView?.itemNewLay?.visibility = View.GONE
            headerHolderView?.newLine?.visibility = View.GONE
            headerHolderView!!.newTopLine.visibility = View.GONE
            return
        }
        headerHolderView?.itemNewLay?.visibility = View.VISIBLE
        headerHolderView?.newLine?.visibility = View.VISIBLE
        headerHolderView?.newTitle?.text = recommendBean.name
        headerHolderView?.newAdapter?.setNewData(recommendBean.bookItem)
        headerHolderView?.newMore?.setOnClickListener {
            BookListActivity.showRecommendMore(attachedActivity, recommendBean.name, recommendBean.id)
        }
    }

    /**
     * 头部第四栏 评分
     */
    private fun setCommentItem(recommendBean: RecommendBean) {
        // Same rules as setHotItem, applied to the rating block with its four-column grid.
        if (recommendBean.bookItem.isEmpty()) {
            headerHolderView?.itemCommentLay?.visibility = View.GONE
            headerHolderView?.commentLine?.visibility = View.GONE
            headerHolderView!!.commentTopLine.visibility = View.GONE
            return
        }
        headerHolderView?.itemCommentLay?.visibility = View.VISIBLE
        headerHolderView?.commentLine?.visibility = View.VISIBLE
        headerHolderView?.commentTitle?.text = recommendBean.name
        headerHolderView?.commentAdapter?.setNewData(recommendBean.bookItem)
        headerHolderView?.commentMore?.setOnClickListener {
            BookListActivity.showRecommendMore(attachedActivity, recommendBean.name, recommendBean.id)
        }
    }

    /**
     * 头部第五栏 完本
     */
    private fun setFinishItem(recommendBean: RecommendBean) {
        // Same rules as setHotItem, applied to the finished-books block.
        if (recommendBean.bookItem.isEmpty()) {
            headerHolderView?.itemFinishLay?.visibility = View.GONE
            headerHolderView?.finishLine?.visibility = View.GONE
            headerHolderView!!.finishTopLine.visibility = View.GONE
            return
        }
        headerHolderView?.itemFinishLay?.visibility = View.VISIBLE
        headerHolderView?.finishLine?.visibility = View.VISIBLE
        headerHolderView?.finishTitle?.text = recommendBean.name
        headerHolderView?.finishAdapter?.setNewData(recommendBean.bookItem)
        headerHolderView?.finishMore?.setOnClickListener {
            BookListActivity.showRecommendMore(attachedActivity, recommendBean.name, recommendBean.id)
        }
    }

    /**
     * 男生频道
     */
    private fun setMaleAdImage(adBeanList: AdBeanListBean) {
        //男生频道 -- 广告位1对应热门 -- 猜你喜欢单独处理
        val maleAds1 = adBeanList.bookCityMalePlate_1
        // Each slot shows only the first ad of its list. A shown ad image hides the top line above
        // its section, and an empty or null list shows the line instead. The same applies to the
        // four slots below.
        if (maleAds1 != null && maleAds1.isNotEmpty()) {
            headerHolderView!!.itemAd1.visibility = View.VISIBLE
            headerHolderView!!.hotTopLine.visibility = View.GONE
            setAdImage(headerHolderView!!.itemAd1, maleAds1[0])
        } else {
            headerHolderView!!.itemAd1.visibility = View.GONE
            headerHolderView!!.hotTopLine.visibility = View.VISIBLE
        }
        //男生频道 -- 广告位2对应最新
        val maleAds2 = adBeanList.bookCityMalePlate_2
        if (maleAds2 != null && maleAds2.isNotEmpty()) {
            headerHolderView!!.itemAd2.visibility = View.VISIBLE
            headerHolderView!!.newTopLine.visibility = View.GONE
            setAdImage(headerHolderView!!.itemAd2, maleAds2[0])
        } else {
            headerHolderView!!.itemAd2.visibility = View.GONE
            headerHolderView!!.newTopLine.visibility = View.VISIBLE
        }
        //男生频道 -- 广告位3对应评分
        val maleAds3 = adBeanList.bookCityMalePlate_3
        if (maleAds3 != null && maleAds3.isNotEmpty()) {
            headerHolderView!!.itemAd3.visibility = View.VISIBLE
            headerHolderView!!.commentTopLine.visibility = View.GONE
            setAdImage(headerHolderView!!.itemAd3, maleAds3[0])
        } else {
            headerHolderView!!.itemAd3.visibility = View.GONE
            headerHolderView!!.commentTopLine.visibility = View.VISIBLE
        }
        //男生频道 -- 广告位4对应完本
        val maleAds4 = adBeanList.bookCityMalePlate_4
        if (maleAds4 != null && maleAds4.isNotEmpty()) {
            headerHolderView!!.itemAd4.visibility = View.VISIBLE
            headerHolderView!!.finishTopLine.visibility = View.GONE
            setAdImage(headerHolderView!!.itemAd4, maleAds4[0])
        } else {
            headerHolderView!!.itemAd4.visibility = View.GONE
            headerHolderView!!.finishTopLine.visibility = View.VISIBLE
        }

        //男生频道 -- 广告位5对应猜你喜欢头部图
        val maleAds5 = adBeanList.bookCityMalePlate_5
        if (maleAds5 != null && maleAds5.isNotEmpty()) {
            headerHolderView!!.itemAd5.visibility = View.VISIBLE
            headerHolderView!!.likeTopLine.visibility = View.GONE
            setAdImage(headerHolderView!!.itemAd5, maleAds5[0])
        } else {
            headerHolderView!!.itemAd5.visibility = View.GONE
            headerHolderView!!.likeTopLine.visibility = View.VISIBLE
        }
    }

    /**
     * 女生频道
     */
    private fun setFemaleAdImage(adBeanList: AdBeanListBean) {
        //女生频道 -- 广告位1对应热门 -- 猜你喜欢单独处理
        val femaleAds1 = adBeanList.bookCityFemalePlate_1
        // Same slot rules as setMaleAdImage, reading the bookCityFemalePlate lists.
        if (femaleAds1 != null && femaleAds1.isNotEmpty()) {
            headerHolderView!!.itemAd1.visibility = View.VISIBLE
            headerHolderView!!.hotTopLine.visibility = View.GONE
            setAdImage(headerHolderView!!.itemAd1, femaleAds1[0])
        } else {
            headerHolderView!!.itemAd1.visibility = View.GONE
            headerHolderView!!.hotTopLine.visibility = View.VISIBLE
        }

        //女生频道 -- 广告位2对应最新
        val femaleAds2 = adBeanList.bookCityFemalePlate_2
        if (femaleAds2 != null && femaleAds2.isNotEmpty()) {
            headerHolderView!!.itemAd2.visibility = View.VISIBLE
            headerHolderView!!.newTopLine.visibility = View.GONE
            setAdImage(headerHolderView!!.itemAd2, femaleAds2[0])
        } else {
            headerHolderView!!.itemAd2.visibility = View.GONE
            headerHolderView!!.newTopLine.visibility = View.VISIBLE
        }
        //女生频道 -- 广告位3对应评分
        val femaleAds3 = adBeanList.bookCityFemalePlate_3
        if (femaleAds3 != null && femaleAds3.isNotEmpty()) {
            headerHolderView!!.itemAd3.visibility = View.VISIBLE
            headerHolderView!!.commentTopLine.visibility = View.GONE
            setAdImage(headerHolderView!!.itemAd3, femaleAds3[0])
        } else {
            headerHolderView!!.itemAd3.visibility = View.GONE
            headerHolderView!!.commentTopLine.visibility = View.VISIBLE
        }

        //女生频道 -- 广告位4对应完本
        val femaleAds4 = adBeanList.bookCityFemalePlate_4

        if (femaleAds4 != null && femaleAds4.isNotEmpty()) {
            headerHolderView!!.itemAd4.visibility = View.VISIBLE
            headerHolderView!!.finishTopLine.visibility = View.GONE
            setAdImage(headerHolderView!!.itemAd4, femaleAds4[0])
        } else {
            headerHolderView!!.itemAd4.visibility = View.GONE
            headerHolderView!!.finishTopLine.visibility = View.VISIBLE
        }

        //女生频道 -- 广告位5对应猜你喜欢头部图
        val femaleAds5 = adBeanList.bookCityFemalePlate_5

        if (femaleAds5 != null && femaleAds5.isNotEmpty()) {
            headerHolderView!!.itemAd5.visibility = View.VISIBLE
            headerHolderView!!.likeTopLine.visibility = View.GONE
            setAdImage(headerHolderView!!.itemAd5, femaleAds5[0])
        } else {
            headerHolderView!!.itemAd5.visibility = View.GONE
            headerHolderView!!.likeTopLine.visibility = View.VISIBLE
        }
    }

    /**
     * 系列
     */
    private fun setRecommendAdImage(adBeanList: AdBeanListBean) {
        //系列  -- 广告位1对应热门 -- 猜你喜欢单独处理
        val recommendAds1 = adBeanList.bookCityRecommendPlate_1
        // Same slot rules as setMaleAdImage, reading the bookCityRecommendPlate lists; used only
        // for channel 0.
        if (recommendAds1 != null && recommendAds1.isNotEmpty()) {
            headerHolderView!!.itemAd1.visibility = View.VISIBLE
            headerHolderView!!.hotTopLine.visibility = View.GONE
            setAdImage(headerHolderView!!.itemAd1, recommendAds1[0])
        } else {
            headerHolderView!!.itemAd1.visibility = View.GONE
            headerHolderView!!.hotTopLine.visibility = View.VISIBLE
        }

        //系列  -- 广告位2对应最新
        val recommendAds2 = adBeanList.bookCityRecommendPlate_2
        if (recommendAds2 != null && recommendAds2.isNotEmpty()) {
            headerHolderView!!.itemAd2.visibility = View.VISIBLE
            headerHolderView!!.newTopLine.visibility = View.GONE
            setAdImage(headerHolderView!!.itemAd2, recommendAds2[0])
        } else {
            headerHolderView!!.itemAd2.visibility = View.GONE
            headerHolderView!!.newTopLine.visibility = View.VISIBLE
        }

        //系列  -- 广告位3对应评分
        val recommendAds3 = adBeanList.bookCityRecommendPlate_3
        if (recommendAds3 != null && recommendAds3.isNotEmpty()) {
            headerHolderView!!.itemAd3.visibility = View.VISIBLE
            headerHolderView!!.commentTopLine.visibility = View.GONE
            setAdImage(headerHolderView!!.itemAd3, recommendAds3[0])
        } else {
            headerHolderView!!.itemAd3.visibility = View.GONE
            headerHolderView!!.commentTopLine.visibility = View.VISIBLE
        }

        //系列  -- 广告位4对应完本
        val recommendAds4 = adBeanList.bookCityRecommendPlate_4

        if (recommendAds4 != null && recommendAds4.isNotEmpty()) {
            headerHolderView!!.itemAd4.visibility = View.VISIBLE
            headerHolderView!!.finishTopLine.visibility = View.GONE
            setAdImage(headerHolderView!!.itemAd4, recommendAds4[0])
        } else {
            headerHolderView!!.itemAd4.visibility = View.GONE
            headerHolderView!!.finishTopLine.visibility = View.VISIBLE
        }

        //系列  -- 广告位5对应猜你喜欢头部图
        val recommendAds5 = adBeanList.bookCityRecommendPlate_5

        if (recommendAds5 != null && recommendAds5.isNotEmpty()) {
            headerHolderView!!.itemAd5.visibility = View.VISIBLE
            headerHolderView!!.likeTopLine.visibility = View.GONE
            setAdImage(headerHolderView!!.itemAd5, recommendAds5[0])
        } else {
            headerHolderView!!.itemAd5.visibility = View.GONE
            headerHolderView!!.likeTopLine.visibility = View.VISIBLE
        }
    }

    /**
     * 获取广告失败
     */
    override fun getAdsFailed(code: Int) {
        //广告位置隐藏
        headerHolderView!!.itemAd1.visibility = View.GONE
        // All five header ad images are hidden. likeAdBeanList keeps whatever the last successful
        // ad load left in it.
        headerHolderView!!.itemAd2.visibility = View.GONE
        headerHolderView!!.itemAd3.visibility = View.GONE
        headerHolderView!!.itemAd4.visibility = View.GONE
        headerHolderView!!.itemAd5.visibility = View.GONE

        // Channel 0 still loads the like list, whose callbacks close any refresh. On other
        // channels the chain ends here: code -1 closes a pending refresh with the success toast,
        // and any other code uses the failure toast.
        when (code) {
            -1 -> {
                when (currentIndex) {
                    0 -> presenter.getLikeBooks(gender)
                    else -> {
                        // 头部猜你喜欢主题行和主题线隐藏
                        headerHolderView!!.likeTitle.visibility = View.GONE
                        headerHolderView!!.likeTopLine.visibility = View.GONE
                        if (isPullDownRefresh) {
                            val layout = requireView().findViewById<SmartRefreshLayout>(R.id.bookCitySwipe)
                            layout.finishRefresh()
                            refreshSuccessToast.showAtAnchor(requireView().findViewById<PullDownLoadHeader>(R.id.pullDownHeader))
                            isPullDownRefresh = false
                        }
                    }
                }
            }
            else -> {
                when (currentIndex) {
                    0 -> presenter.getLikeBooks(gender)
                    else -> {
                        // 头部猜你喜欢主题行和主题线隐藏
                        headerHolderView!!.likeTitle.visibility = View.GONE
                        headerHolderView!!.likeTopLine.visibility = View.GONE
                        if (isPullDownRefresh) {
                            val layout = requireView().findViewById<SmartRefreshLayout>(R.id.bookCitySwipe)
                            layout?.finishRefresh()
                            refreshFailedToast.showAtAnchor(requireView().findViewById<PullDownLoadHeader>(R.id.pullDownHeader))
                            isPullDownRefresh = false
                        }
                    }
                }


            }
        }
    }

    /**
     * 获取广告成功
     */
    override fun getAdsSuccess(adBeanList: AdBeanListBean) {
        // A fresh list on each success drops ads left over from an earlier load. A null like list
        // leaves it empty, so no ads are mixed into the like list.
        likeAdBeanList = ArrayList()
        if (adBeanList.bookCityLikeList != null)
            likeAdBeanList!!.addAll(adBeanList.bookCityLikeList)
        // Only channel 0 goes on to the like list; channels 1 and 2 end the chain here. An index
        // outside 0 to 2 runs no branch, so a pending refresh stays open.
        when (currentIndex) {
            0 -> {
                //系列 拉取用户喜欢列表
                setRecommendAdImage(adBeanList)
                presenter.getLikeBooks(gender)
            }
            1 -> {
                //男频
                setMaleAdImage(adBeanList)
                //男频不需要用户喜欢列表 头部猜你喜欢主标题隐藏 并去掉猜你喜欢分隔线
                headerHolderView!!.likeTitle.visibility = View.GONE
                headerHolderView!!.likeTopLine.visibility = View.GONE
                if (isPullDownRefresh) {
                    val layout = requireView().findViewById<SmartRefreshLayout>(R.id.bookCitySwipe)
                    layout.finishRefresh()
                    refreshSuccessToast.showAtAnchor(requireView().findViewById<PullDownLoadHeader>(R.id.pullDownHeader))
                    isPullDownRefresh = false
                }
            }
            2 -> {
                //女频
                setFemaleAdImage(adBeanList)
                //女频不需要用户喜欢列表 头部猜你喜欢主标题隐藏
                headerHolderView!!.likeTitle.visibility = View.GONE
                headerHolderView!!.likeTopLine.visibility = View.GONE
                if (isPullDownRefresh) {
                    val layout = requireView().findViewById<SmartRefreshLayout>(R.id.bookCitySwipe)
                    layout.finishRefresh()
                    refreshSuccessToast.showAtAnchor(requireView().findViewById<PullDownLoadHeader>(R.id.pullDownHeader))
                    isPullDownRefresh = false
                }
            }
        }

    }


    /**
     * 获取头部banner成功
     */
    override fun onGetBanner(list: MutableList<BannerBean>) {
        // The banner is made visible again because an earlier failure may have hidden it.
        headerHolderView!!.layoutBanner.visibility = View.VISIBLE
        headerHolderView!!.layoutBanner.setBannerData(list)
        //加载轮播图片
        headerHolderView!!.layoutBanner.loadImage { _, _, view, position ->
            GlideUtils.setDefaultBannerRoundImage(view as ImageView, list[position].imgUrl)
        }
        // The click handler casts the model back to BannerBean, the type passed to setBannerData.
        headerHolderView!!.layoutBanner.setOnItemClickListener(XBanner.OnItemClickListener { _: XBanner, model: Any?, _: View, _: Int ->
            (model as BannerBean).jump(attachedActivity)
        })
        // Once the banner is shown, the chain moves on to the recommendation sections.
        presenter.getRecommendBook()
    }

    /**
     * 获取头部banner失败 -- 继续获取五个不同类型的推荐列表
     */
    override fun onGetBannerFailed() {
        //隐藏轮播图
        headerHolderView!!.layoutBanner.visibility = View.GONE
        // A banner failure does not stop the chain.
        presenter.getRecommendBook()
    }

    /**
     *  获取五个不同类型的推荐列表数据成功 -- 继续请求广告数据
     */
    override fun onGetRecommendBook(list: MutableList<RecommendBean>) {
        // Result order picks the section: 0 recommend, 1 hot, 2 new, 3 rating, 4 finished. Entries
        // beyond index 4 are ignored, and missing ones leave their sections as they were.
        for (i in 0 until list.size) {
            when (i) {
                0 -> setRecommendItem(list[i])
                1 -> setHotItem(list[i])
                2 -> setNewItem(list[i])
                3 -> setCommentItem(list[i])
                4 -> setFinishItem(list[i])
            }
        }

        // Ads are requested only after the sections are filled, so the ad setters run last and
        // decide the top lines.
        presenter.getAds(currentIndex)
    }

    /**
     *  获取五个不同类型的推荐列表数据失败 --  继续请求广告数据
     */
    override fun onGetRecommendBookFailed() {
        //隐藏推荐icon
        headerHolderView!!.itemRecommendLay.visibility = View.GONE
        // Every section block, line and top line is hidden. The ad step that follows may show top
        // lines and ad images again.
        headerHolderView!!.itemHotLay.visibility = View.GONE
        headerHolderView!!.itemNewLay.visibility = View.GONE
        headerHolderView!!.itemCommentLay.visibility = View.GONE
        headerHolderView!!.itemFinishLay.visibility = View.GONE

        //隐藏分隔符
        headerHolderView!!.recommendLine.visibility = View.GONE
        headerHolderView!!.hotLine.visibility = View.GONE
        headerHolderView!!.newLine.visibility = View.GONE
        headerHolderView!!.commentLine.visibility = View.GONE
        headerHolderView!!.finishLine.visibility = View.GONE

        //隐藏主题线
        headerHolderView!!.hotTopLine.visibility = View.GONE
        headerHolderView!!.newTopLine.visibility = View.GONE
        headerHolderView!!.commentTopLine.visibility = View.GONE
        headerHolderView!!.finishTopLine.visibility = View.GONE
        headerHolderView!!.likeTopLine.visibility = View.GONE

        // The chain continues to the ads even when the sections failed.
        presenter.getAds(currentIndex)
    }

    /**
     *  获取用户喜欢书籍失败
     */
    override fun getLikeBooksFailed(currentPage: Int) {
        // A failure on any page closes a pending refresh with the failure toast.
        if (isPullDownRefresh) {
            val layout = requireView().findViewById<SmartRefreshLayout>(R.id.bookCitySwipe)
            layout?.finishRefresh()
            refreshFailedToast.showAtAnchor(requireView().findViewById<PullDownLoadHeader>(R.id.pullDownHeader))
            isPullDownRefresh = false
        }

        // A failure on page 1 hides the like heading. On later pages the adapter is told that the
        // load-more failed.
        when (currentPage) {
            1 -> {
                //猜你喜欢数据请求失败 隐藏主标题
                headerHolderView!!.likeTitle.visibility = View.GONE
            }
            else -> mAdapter.loadMoreFail()
        }
    }

    /**
     * 获取用户喜欢书籍成功
     */
    override fun getLikeBooksSuccess(currentPage: Int, likeBookList: MutableList<BookBean>) {
        // An empty page tells the adapter the list has ended; otherwise it is ready for the next
        // page. insertAdToBooks still runs either way, so an empty page 1 clears the list.
        when (likeBookList.isEmpty()) {
            true -> mAdapter.loadMoreEnd()
            else -> mAdapter.loadMoreComplete()
        }
        insertAdToBooks(likeBookList, currentPage)
    }


    companion object {
        const val KEY_TYPE = "type"
        const val KEY_INDEX = "index"

        /**
         * Stores the channel type and index in the arguments, which initView reads back.
         */
        fun getInstance(type: BookCityPlatformBean, index: Int): RecommendFragment {
            val mFragment = RecommendFragment()
            val bundle = Bundle()
            bundle.putSerializable(KEY_TYPE, type)
            bundle.putInt(KEY_INDEX, index)
            mFragment.arguments = bundle
            return mFragment
        }
    }

    /**
     * Holds the header views, all looked up once when the holder is created. initHeaderView builds
     * it, then calls init to bind the nested lists.
     */
    inner class HeaderHolderView {
        val fragment: RecommendFragment get() = this@RecommendFragment
        /**
         * Inflated with the main RecyclerView as parent for layout params but not attached to it;
         * initHeaderView adds it as the adapter header. requireView() means the holder can be
         * built only while the fragment view exists.
         */
        var headView: View = LayoutInflater.from(attachedActivity).inflate(R.layout.item_recommend_header, requireView().findViewById<RecyclerView>(R.id.bookCityRecyclerView), false)
        var layoutBanner: XBanner = headView.findViewById(R.id.layoutXBanner)
        var cvRank: View = headView.findViewById(R.id.cvRank)
        var cvBookMenu: View? = headView.findViewById(R.id.cvMenu)
        var cvFinishedBook: View? = headView.findViewById(R.id.cvFinishedBook)
        var itemRecommendLay: ViewGroup = headView.findViewById(R.id.itemRecommendLay)
        var recommendTitle: TextView = headView.findViewById(R.id.recommendTitle)
        var recommendLine: View = headView.findViewById(R.id.recommendLine)
        val recommendMore = headView.findViewById<TextView>(R.id.recommendMore)
        var tvBookName: TextView = headView.findViewById(R.id.tvBookName)
        var imgBookCover: ImageView = headView.findViewById(R.id.imgBookCover)
        var tvDesc: TextView = headView.findViewById(R.id.tvDesc)
        var tvHot: TextView = headView.findViewById(R.id.tvHot)
        var tvTypeAndStatues: TextView = headView.findViewById(R.id.tvTypeAndStatues)
        var recommendFirstLay: ViewGroup = headView.findViewById(R.id.recommendFirstLay)
        /**
         * The section lists are looked up inside their section layouts rather than from headView.
         */
        val recyclerViewRecommend = itemRecommendLay.findViewById<RecyclerView>(R.id.recyclerViewRecommend)
        var itemHotLay: ViewGroup = headView.findViewById(R.id.itemHotLay)
        var hotTitle: TextView = headView.findViewById(R.id.hotTitle)
        var hotLine: View = headView.findViewById(R.id.hotLine)
        val hotMore = headView.findViewById<TextView>(R.id.hotMore)
        var recyclerViewHot: RecyclerView = itemHotLay.findViewById(R.id.recyclerViewHot)
        var hotTopLine: View = headView.findViewById(R.id.hotTopLine)
        var itemNewLay: ViewGroup = headView.findViewById(R.id.itemNewLay)
        var newTitle: TextView = headView.findViewById(R.id.newTitle)
        var newLine: View = headView.findViewById(R.id.newLine)
        val newMore = headView.findViewById<TextView>(R.id.newMore)
        var recyclerViewNew: RecyclerView = itemNewLay.findViewById(R.id.recyclerViewNew)
        var newTopLine: View = headView.findViewById(R.id.newTopLine)
        var itemCommentLay: ViewGroup = headView.findViewById(R.id.itemCommentLay)
        var commentTitle: TextView = headView.findViewById(R.id.commentTitle)
        var commentLine: View = headView.findViewById(R.id.commentLine)
        val commentMore = headView.findViewById<TextView>(R.id.commentMore)
        var recyclerViewComment: RecyclerView = itemCommentLay.findViewById(R.id.recyclerViewComment)
        var commentTopLine: View = headView.findViewById(R.id.commentTopLine)
        var itemFinishLay: ViewGroup = headView.findViewById(R.id.itemFinishLay)
        var finishTitle: TextView = headView.findViewById(R.id.finishTitle)
        var finishLine: View = headView.findViewById(R.id.finishLine)
        val finishMore = headView.findViewById<TextView>(R.id.finishMore)
        var recyclerViewFinish: RecyclerView = itemFinishLay.findViewById(R.id.recyclerViewFinish)
        var finishTopLine: View = headView.findViewById(R.id.finishTopLine)
        val likeTitle = headView.findViewById<TextView>(R.id.likeTitle)
        var likeTopLine: View = headView.findViewById(R.id.likeTopLine)

        val itemAd1 = headView.findViewById<ImageView>(R.id.adImage1)
        val itemAd2 = headView.findViewById<ImageView>(R.id.adImage2)
        val itemAd3 = headView.findViewById<ImageView>(R.id.adImage3)
        val itemAd4 = headView.findViewById<ImageView>(R.id.adImage4)
        val itemAd5 = headView.findViewById<ImageView>(R.id.adImage5)
        /**
         * The adapters are created on first use. init attaches them to the nested lists, and the
         * section setters replace their data through setNewData.
         */
        val recommendAdapter: RecommendGridAdapter by lazy { RecommendGridAdapter() }
        val hotAdapter: HotGridAdapter by lazy { HotGridAdapter() }
        val newAdapter: NormalListAdapter by lazy { NormalListAdapter() }
        val commentAdapter: CommentGridAdapter by lazy { CommentGridAdapter() }
        val finishAdapter: FinishGridAdapter by lazy { FinishGridAdapter() }

        /**
         * Binds the nested lists. It must run before any section setter (setRecommendItem...) fills the adapters.
         */
        fun init() {
            //头部列表嵌套在外部列表中 自身不滑动
            recyclerViewRecommend.run {
                // Three columns fit the at most three books that setRecommendItem places in this
                // grid.
                layoutManager = object : GridLayoutManager(attachedActivity, 3) {
                    override fun canScrollVertically(): Boolean = false
                }
                adapter = recommendAdapter
                // 16dp of spacing, converted to pixels, between grid cells.
                addItemDecoration(GridSpaceItemDecoration(ScreenUtils.dpToPxf(16f), false, 1))
            }
            // Each nested click opens the book at that position in the adapter's current data.
            recommendAdapter.setOnItemClickListener { _, _, position ->
                BookDetailActivity.show(attachedActivity, recommendAdapter.data[position])
            }

            recyclerViewHot.run {
                // Hot uses two columns, new a vertical list, rating four columns and finished two
                // columns; none of them scroll on their own.
                layoutManager = object : GridLayoutManager(attachedActivity, 2) {
                    override fun canScrollVertically(): Boolean = false
                }
                adapter = hotAdapter
            }
            hotAdapter.setOnItemClickListener { _, _, position ->
                BookDetailActivity.show(attachedActivity, hotAdapter.data[position])
            }

            recyclerViewNew.run {
                layoutManager = object : LinearLayoutManager(attachedActivity, LinearLayoutManager.VERTICAL, false) {
                    override fun canScrollVertically(): Boolean = false
                }
                adapter = newAdapter
            }
            newAdapter.setOnItemClickListener { _, _, position ->
                BookDetailActivity.show(attachedActivity, newAdapter.data[position])
            }

            recyclerViewComment.run {
                layoutManager = object : GridLayoutManager(attachedActivity, 4) {
                    override fun canScrollVertically(): Boolean = false
                }
                adapter = commentAdapter
                // Rating gets the same 16dp spacing as the recommend grid.
                addItemDecoration(GridSpaceItemDecoration(ScreenUtils.dpToPxf(16f), false, 1))
            }
            commentAdapter.setOnItemClickListener { _, _, position ->
                BookDetailActivity.show(attachedActivity, commentAdapter.data[position])
            }

            recyclerViewFinish.run {
                layoutManager = object : GridLayoutManager(attachedActivity, 2) {
                    override fun canScrollVertically(): Boolean = false
                }
                adapter = finishAdapter
            }
            finishAdapter.setOnItemClickListener { _, _, position ->
                BookDetailActivity.show(attachedActivity, finishAdapter.data[position])
            }

        }
    }

}
