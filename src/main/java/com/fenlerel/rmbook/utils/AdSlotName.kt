package com.fenlerel.rmbook.utils

/**
 * findAdSlot has a branch for every constant, so adding one here needs a matching slot mapping
 * there.
 */
enum class AdSlotName {
    GUIDE_PAGE,//引导页
    START_PAGE,//开机页
    BOOKSHELF_TOP,//书架顶部轮播
    BOOKSHELF_LIST,//书架（列表）底部推荐
    BOOKSHELF_GRID,//书架（表格）底部推荐
    BOOKSHELF_POPUP,//书架弹窗广告
    BOOK_SHOP_LIKE_LIST,//书城猜你喜欢
    BOOK_SHOP_POPUP,//书城弹窗广告
    BOOK_SHOP_RECOM_PLATE_1,//书城编辑推荐板块一
    BOOK_SHOP_RECOM_PLATE_2,//书城编辑推荐板块二
    BOOK_SHOP_RECOM_PLATE_3,//书城编辑推荐板块三
    BOOK_SHOP_RECOM_PLATE_4,//书城编辑推荐板块四
    BOOK_SHOP_RECOM_PLATE_5,//书城编辑推荐板块五
    BOOK_SHOP_MALE_PLATE_1,//书城男生频道板块一
    BOOK_SHOP_MALE_PLATE_2,//书城男生频道板块二
    BOOK_SHOP_MALE_PLATE_3,//书城男生频道板块三
    BOOK_SHOP_MALE_PLATE_4,//书城男生频道板块四
    BOOK_SHOP_MALE_PLATE_5,//书城男生频道板块五
    BOOK_SHOP_FEMALE_PLATE_1,//书城女生频道板块一
    BOOK_SHOP_FEMALE_PLATE_2,//书城女生频道板块二
    BOOK_SHOP_FEMALE_PLATE_3,//书城女生频道板块三
    BOOK_SHOP_FEMALE_PLATE_4,//书城女生频道板块四
    BOOK_SHOP_FEMALE_PLATE_5,//书城女生频道板块五
    READ_PAGE_BOTTOM,//阅读界面底部通栏广告
    READ_PAGE_POPUP,//阅读界面弹窗广告
    READ_PAGE_VIDEO//阅读界面激励视频广告
}
