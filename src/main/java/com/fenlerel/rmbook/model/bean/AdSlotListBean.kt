/*
 * Holds the advertising slot configuration as one AdSlotBean per placement, covering the guide
 * page, splash screen, bookshelf, book shop and reading page. Gson fills it from a single JSON
 * object, and each @SerializedName ties a snake_case key to its camelCase property. Callers read a
 * placement by property name, and no slot depends on any other.
 */
package com.fenlerel.rmbook.model.bean

import com.google.gson.annotations.SerializedName

/**
 * All 26 properties are non-null and have no defaults, so the JSON must carry every key. Gson does
 * not go through Kotlin's null checks, so a missing key leaves its property null, and reading it
 * can throw. The numbered recommend, male and female slots each map their keys 1 to 5 in order.
 */
data class AdSlotListBean (

    @SerializedName("guide_page") val guidePage: AdSlotBean, // 启动页
    @SerializedName("start_page") val startPage: AdSlotBean, // 开屏页面
    @SerializedName("bookshelf_top") val bookShelfTop: AdSlotBean, // 书架轮播图
    @SerializedName("bookshelf_list") val bookShelfList: AdSlotBean, // 书架信息流
    @SerializedName("bookshelf_grid") val bookShelfGrid: AdSlotBean, // 多宫格
    @SerializedName("bookshelf_popup") val bookShelfPopup: AdSlotBean, // 插屏
    @SerializedName("book_shop_like_list") val bookCityLikeList: AdSlotBean, // 书城谁念推荐
    @SerializedName("book_shop_popup") val bookCityPopup: AdSlotBean, // 书城插屏
    @SerializedName("book_shop_recom_plate_1") val bookCityRecommendPlate_1: AdSlotBean, // 书城今日推荐广告位1
    @SerializedName("book_shop_recom_plate_2") val bookCityRecommendPlate_2: AdSlotBean, // 书城今日推荐广告位2
    @SerializedName("book_shop_recom_plate_3") val bookCityRecommendPlate_3: AdSlotBean, // 书城今日推荐广告位3
    @SerializedName("book_shop_recom_plate_4") val bookCityRecommendPlate_4: AdSlotBean, // 书城今日推荐广告位4
    @SerializedName("book_shop_recom_plate_5") val bookCityRecommendPlate_5: AdSlotBean, // 书城今日推荐广告位5
    @SerializedName("book_shop_male_plate_1") val bookCityMalePlate_1: AdSlotBean, // 书城男生热搜广告位1
    @SerializedName("book_shop_male_plate_2") val bookCityMalePlate_2: AdSlotBean, // 书城男生热搜广告位2
    @SerializedName("book_shop_male_plate_3") val bookCityMalePlate_3: AdSlotBean, // 书城男生热搜广告位3
    @SerializedName("book_shop_male_plate_4") val bookCityMalePlate_4: AdSlotBean, // 书城男生热搜广告位4
    @SerializedName("book_shop_male_plate_5") val bookCityMalePlate_5: AdSlotBean, // 书城男生热搜广告位5
    @SerializedName("book_shop_female_plate_1") val bookCityFemalePlate_1: AdSlotBean, // 书城女生热搜广告位1
    @SerializedName("book_shop_female_plate_2") val bookCityFemalePlate_2: AdSlotBean, // 书城女生热搜广告位2
    @SerializedName("book_shop_female_plate_3") val bookCityFemalePlate_3: AdSlotBean, // 书城女生热搜广告位3
    @SerializedName("book_shop_female_plate_4") val bookCityFemalePlate_4: AdSlotBean, // 书城女生热搜广告位4
    @SerializedName("book_shop_female_plate_5") val bookCityFemalePlate_5: AdSlotBean, // 书城女生热搜广告位5
    @SerializedName("read_page_bottom") val readPageBottom: AdSlotBean, // 阅读页广告位
    @SerializedName("read_page_popup") val readPagePopup: AdSlotBean, // 阅读页插屏
    @SerializedName("read_page_video") val readPageVideo: AdSlotBean // 阅读视频
)
