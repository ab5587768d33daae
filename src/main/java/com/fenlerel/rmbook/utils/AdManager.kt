/*
 * Caches the server's ad slot configuration and uses it to fetch and open ads for named slots.
 * initGetAdSlotList loads the slot list once, stores it in adSlotListBean and posts true or false
 * on the LiveEventBus key "ad_slot_load_complete"; until that succeeds, every slot lookup yields
 * null. getAd and getAds turn slot names into slot ids through findAdSlot and keep only slots
 * whose status is 1. They request those slots' ads through AdServer on the io scheduler and
 * deliver the results to the observer on the main thread, or call onFailed(-1, "") at once when no
 * slot qualifies. clickAd acts on a returned ad by its style and jump type.
 */
package com.fenlerel.rmbook.utils

import com.jc.base.network.HttpResponseObserver
import com.jc.base.network.RetrofitFactory
import com.jeremyliao.liveeventbus.LiveEventBus
import com.fenlerel.rmbook.model.bean.AdBean
import com.fenlerel.rmbook.model.bean.AdBeanListBean
import com.fenlerel.rmbook.model.bean.AdSlotBean
import com.fenlerel.rmbook.model.bean.AdSlotListBean
import com.fenlerel.rmbook.module.common.AdVideoViewActvity
import com.fenlerel.rmbook.module.common.CommonWebViewActivity
import com.fenlerel.rmbook.net.AdServer
import com.trello.rxlifecycle3.LifecycleProvider
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object AdManager {
    const val TAG = "AdManager"

    /**
     * Null until initGetAdSlotList succeeds, and while null every slot counts as disabled; because
     * it is a public var, setting it back to null lets initGetAdSlotList fetch again.
     */
    var adSlotListBean:AdSlotListBean? = null

    /**
     * 传入广告位名称获取外链广告
     * adSlotName:广告位名称
     */
    fun <T>getAd(
        bindView: LifecycleProvider<T>?,
        adSlotName: AdSlotName,
        responseObserver: HttpResponseObserver<AdBeanListBean>
    ){
        val findAdSlot = findAdSlot(adSlotName)
        // The failure branch covers three cases: the list is not loaded, the slot field is null,
        // or the status is not 1.
        if (isNeedRequestAd(findAdSlot) && findAdSlot != null){
            var observable = RetrofitFactory.getInstance().retrofit.create(AdServer::class.java).getAdBannerBySlotId(findAdSlot.id)
            if (bindView != null){
                // Ties the request to the provider's lifecycle, so the subscription ends at the
                // matching lifecycle event instead of outliving the screen.
                observable = observable.compose(bindView.bindToLifecycle())
            }
            // The network call runs on the io scheduler, and the observer's callbacks arrive on
            // the main thread.
            observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(responseObserver)
        }else{
            // Called synchronously on the caller's thread, before any network work.
            responseObserver.onFailed(-1, "")
        }
    }

    /**
     * 传入广告位名称获取外链广告
     */
    fun <T>getAds(
        bindView: LifecycleProvider<T>?,
        adSlotNameList: List<AdSlotName>,
        responseObserver: HttpResponseObserver<AdBeanListBean>
    ){
        if (adSlotNameList.isEmpty()){
            responseObserver.onFailed(-1, "")
            return
        }
        // Collects ids of enabled slots only; for [START_PAGE, BOOKSHELF_TOP] where only
        // BOOKSHELF_TOP has status 1, one id is sent. Duplicate names are not merged, so they add
        // duplicate ids.
        val list = mutableListOf<Int>()
        adSlotNameList.forEach {adSlotName->
            val findAdSlot = findAdSlot(adSlotName)
            if (isNeedRequestAd(findAdSlot)) {
                // isNeedRequestAd has already ruled out null, so this only narrows the type and
                // does not throw.
                findAdSlot ?: throw NullPointerException()
                list.add(findAdSlot.id)
            }
        }
        // If every named slot is missing or disabled, no request is made.
        if (list.isEmpty()){
            responseObserver.onFailed(-1, "")
            return
        }
        var observable = RetrofitFactory.getInstance().retrofit.create(AdServer::class.java).getAdBannerBySlotIds(list)
        if (bindView != null){
            observable = observable.compose(bindView.bindToLifecycle())
        }
        observable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(responseObserver)
    }

    /**
     * 请求广告位列表
     */
    fun initGetAdSlotList(){
        // After one successful load this returns without posting any event; while a first request
        // is still pending, a second call starts another request.
        if (adSlotListBean != null){
            return
        }
        RetrofitFactory.getInstance().retrofit.create(AdServer::class.java).getAdSlotList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpResponseObserver<AdSlotListBean>(){
                override fun onFailed(code: Int, message: String) {
                    // adSlotListBean stays null, so a later call retries.
                    LiveEventBus.get("ad_slot_load_complete", Boolean::class.java).post(false)
                }

                override fun onSuccess(adSlotListBean: AdSlotListBean) {
                    // Stored before posting true, so listeners that react to the event already
                    // find the list cached.
                    this@AdManager.adSlotListBean = adSlotListBean
                    LiveEventBus.get("ad_slot_load_complete", Boolean::class.java).post(true)
                }

            })
    }

    private fun findAdSlot(adSlotName: AdSlotName): AdSlotBean?{
        if (adSlotListBean == null) return null
        // Used as an expression over the enum, so the compiler requires a branch for every
        // AdSlotName constant.
        return when(adSlotName){
            AdSlotName.GUIDE_PAGE -> adSlotListBean?.guidePage
            AdSlotName.START_PAGE -> adSlotListBean?.startPage
            AdSlotName.BOOKSHELF_TOP -> adSlotListBean?.bookShelfTop
            AdSlotName.BOOKSHELF_LIST -> adSlotListBean?.bookShelfList
            AdSlotName.BOOKSHELF_GRID -> adSlotListBean?.bookShelfGrid
            AdSlotName.BOOKSHELF_POPUP -> adSlotListBean?.bookShelfPopup
            AdSlotName.BOOK_SHOP_LIKE_LIST ->adSlotListBean?.bookCityLikeList
            AdSlotName.BOOK_SHOP_POPUP -> adSlotListBean?.bookCityPopup
            AdSlotName.BOOK_SHOP_RECOM_PLATE_1 -> adSlotListBean?.bookCityRecommendPlate_1
            AdSlotName.BOOK_SHOP_RECOM_PLATE_2 -> adSlotListBean?.bookCityRecommendPlate_2
            AdSlotName.BOOK_SHOP_RECOM_PLATE_3 -> adSlotListBean?.bookCityRecommendPlate_3
            AdSlotName.BOOK_SHOP_RECOM_PLATE_4 -> adSlotListBean?.bookCityRecommendPlate_4
            AdSlotName.BOOK_SHOP_RECOM_PLATE_5 -> adSlotListBean?.bookCityRecommendPlate_5
            AdSlotName.BOOK_SHOP_MALE_PLATE_1 -> adSlotListBean?.bookCityMalePlate_1
            AdSlotName.BOOK_SHOP_MALE_PLATE_2 -> adSlotListBean?.bookCityMalePlate_2
            AdSlotName.BOOK_SHOP_MALE_PLATE_3 -> adSlotListBean?.bookCityMalePlate_3
            AdSlotName.BOOK_SHOP_MALE_PLATE_4 -> adSlotListBean?.bookCityMalePlate_4
            AdSlotName.BOOK_SHOP_MALE_PLATE_5 -> adSlotListBean?.bookCityMalePlate_5
            AdSlotName.BOOK_SHOP_FEMALE_PLATE_1 -> adSlotListBean?.bookCityFemalePlate_1
            AdSlotName.BOOK_SHOP_FEMALE_PLATE_2 -> adSlotListBean?.bookCityFemalePlate_2
            AdSlotName.BOOK_SHOP_FEMALE_PLATE_3 -> adSlotListBean?.bookCityFemalePlate_3
            AdSlotName.BOOK_SHOP_FEMALE_PLATE_4 -> adSlotListBean?.bookCityFemalePlate_4
            AdSlotName.BOOK_SHOP_FEMALE_PLATE_5 -> adSlotListBean?.bookCityFemalePlate_5
            AdSlotName.READ_PAGE_BOTTOM -> adSlotListBean?.readPageBottom
            AdSlotName.READ_PAGE_POPUP -> adSlotListBean?.readPagePopup
            AdSlotName.READ_PAGE_VIDEO -> adSlotListBean?.readPageVideo
        }
    }

    /**
     * 判断是否需要请求广告
     */
    private fun isNeedRequestAd(adSlotBean: AdSlotBean?):Boolean{
        // Only status 1 enables a slot; any other value, or a missing slot, gives false.
        return adSlotBean != null && adSlotBean.status == 1
    }

    /**
     * 点击广告
     */
    fun clickAd(activity:RxAppCompatActivity,adBean:AdBean?){
        adBean ?: return
        // Style 3 opens the video activity for a result and ignores jumpData; no click is reported
        // from this branch.
        if (adBean.style == 3){
            AdVideoViewActvity.startActivityForResult(activity, adBean)
        }else{
            // A null jumpData does nothing. Types 0, 1 and 2 each report a one-element list
            // holding the ad id; type 1 first opens the link in the web view, and type 2 first
            // calls OpenPackage with the package name and link. Other types are neither opened nor
            // reported.
            adBean.jumpData?.run {
                when(jumpType){
                    0 ->{
                        val adList = ArrayList<Int>()
                        adList.add(adBean.id)
                        DataCollectionUtils.clickAds(activity, adList)
                    }
                    1 ->{
                        CommonWebViewActivity.show(activity, adBean.jumpData!!.jumpParams.link)
                        val adList = ArrayList<Int>()
                        adList.add(adBean.id)
                        DataCollectionUtils.clickAds(activity, adList)
                    }
                    2 ->{
                        FileUtils.OpenPackage(activity, jumpParams.packageName,jumpParams.link)
                        val adList = ArrayList<Int>()
                        adList.add(adBean.id)
                        DataCollectionUtils.clickAds(activity, adList)
                    }
                    else ->{}
                }
            }
        }
    }

    fun isAdSlotListNull():Boolean{
        return adSlotListBean == null
    }

    /**
     * 判断是否需要请求广告
     */
    fun isNeedRequestAd(adSlotName: AdSlotName):Boolean{
        // Same rule as the private overload, taking a slot name instead.
        val findAdSlot = findAdSlot(adSlotName)
        return findAdSlot != null && findAdSlot.status == 1
    }
}
