/*
 * Groups string keys and int codes by area as nested interfaces, whose fields are implicitly
 * public static final. If a string value is changed, any saved data or listener keyed by the old
 * string would no longer match it.
 */
package com.jc.base.model;

public interface APPConfig {

    interface Device {

        /**
         * Key names for longitude and latitude values.
         */
        String LONGITUDE = "longitude";
        String LATITUDE = "latitude";
    }

    interface Cache {

        /**
         * Key for cached data of the book city tabs.
         */
        String BOOK_CITY_TAB_CACHE = "book_city_tab_cache";
    }

    interface Update {

        String CUTTENT_NEW_VERSION = "new_version";
        /**
         * The name says timestamp, but the key string is date, so any lookup by the literal must
         * use date.
         */
        String SHOW_UPDATE_DIALOG_TIMESTAMP = "date";
    }

    /**
     * Names of app-wide messages for bookshelf changes, notification taps, chapter downloads,
     * night mode and ad slot loading.
     */
    interface MessageEvent {

        /**
         * 加入书架
         */
        String ADD_BOOK_TO_BOOK_SHELF = "add_book";

        /**
         * 从书架移除
         */
        String REMOVE_BOOK_FROM_BOOK_SHELF = "remove_book";

        /**
         * 更新书籍
         */
        String UPDATW_BOOK_FROM_BOOK_SHELF = "update_book";

        /**
         * 点击了推送通知
         */
        String CLICKED_NOTIFICATION = "clicked_notification";

        /**
         * 下载全部章节
         */
        String DOWNLOAD_ALL_CHAPTERS = "download_all_chapters";

        /**
         * 夜间模式打开
         */
        String APP_NIGHT_MODE_IS_OPEN = "is_open_night_mode";
        /**
         * 广告位加载完成
         */
        String AD_SLOT_LOAD_COMPLETE = "ad_slot_load_complete";
    }

    /**
     * STYLE_KEY names the setting, and STYLE_GRIDE and STYLE_LIST are the two style values defined
     * for it.
     */
    interface BookShelfState {

        /**
         * key
         */
        String STYLE_KEY = "book_shelf_style_key";
        /**
         * 网格样式
         */
        String STYLE_GRIDE = "style_gride";
        /**
         * 列表样式
         */
        String STYLE_LIST = "style_list";
        /**
         * 书架最后一章标记
         */
        String BOOK_LAST_CHAPTER = "book_last_chapter";

    }

    interface SP {

        String SP_NAME = "RmBook";
        String SP_ROUTE_PUSH_MSG = "sp_route_push_msg";

        /**
         * token和刷新token
         */
        String SP_TOKEN = "token";
        String SP_REFRESH_TOKEN = "refresh_token";
        /**
         * 上次进入APP的时间
         */
        String SP_LAST_IN_APP = "last_in_app_time";
        /**
         * 书城最后一次显示弹窗广告时间
         */
        String SP_LAST_IN_BOOK_CITY_SHOW_POPUP_AD_TIME = "last_in_book_city_show_popup_ad_time";
        /**
         * 书架最后一次显示广告时间
         */
        String SP_LAST_IN_BOOK_SHELF_SHOW_POPUP_AD_TIME = "last_in_book_shelf_show_popup_ad_time";
        /**
         * 用户的模式 0:日间模式, 1:夜间模式
         */
        String READ_MODE_TYPE = "read_mode_type";
        /**
         * DEFAULT_MODE_TYPE equals READ_MODE_TYPE_NIGHT_NO, so the default read mode is day mode,
         * matching the 0 and 1 codes in the comment above.
         */
        int DEFAULT_MODE_TYPE = 0;
        int READ_MODE_TYPE_NIGHT_YES = 1;
        int READ_MODE_TYPE_NIGHT_NO = 0;
        /**
         * 用户的屏幕亮度值
         */
        String SP_SCREEN_BRIGHTNESS = "screen_brightness";
        /**
         * 阅读模式是否跟随系统
         */
        String READ_MODE_IS_FOLLOW_SYSTEM = "read_mode_is_follow_system";
        /**
         * 无广告开始状态开始时间
         */
        String SP_READ_PAGE_NO_AD_START_TIME = "read_page_no_ad_start_time";
        /**
         * 用户信息
         */
        String SP_USER_INFO_JSON = "user_info_json";


    }

    interface Setting {

        /**
         * Keys for app-level settings, including automatic and timer-driven night mode.
         */
        String SET_OPENED_APP = "opened_app";

        /**
         * 读过的书籍
         */
        String SET_READED_BOOKS = "read_books";
        /**
         * 用户设置:自动夜间模式是否打开
         */
        String APP_AUTO_NIGHT_MODE_IS_OPEN = "is_auto_open_night_mode";
        /**
         * 定时将APP设置为日间或者夜间模式
         */
        String APP_TIMER_AUTO_NIGHT_DATA_JSON = "timer_night_mode";
        /**
         * 定时夜间模式当前是否为夜间
         */
        String APP_TIMER_NIGHT_CURRENT_IS_NIGHT = "is_timer_in_night";

        String APP_SECRET = "YOUR_APP_SECRET";

    }

    /**
     * User-related keys; USER_GENDER pairs with the GENDER codes below.
     */
    interface User {
        /**
         * 用户信息已更新
         */
        String UPDATE_USER_INFO = "user_info_updated";
        /**
         * 用户新消息
         */
        String USER_NEW_MESSAGE = "user_new_message";
        /**
         * 用户的推送cid
         */
        String USER_PUSH_CID = "user_push_cid";
        /**
         * 用户登陆后
         */
        String USER_SIGN_IN = "user_sign_in";

        /**
         * 用户性别
         */
        String USER_GENDER = "user_gender";
        /**
         * GENDER_NONE is 0, so a zero gender value reads as none rather than boy or girl.
         */
        int GENDER_NONE = 0;
        int GENDER_BOY = 1;
        int GENDER_GIRL = 2;
    }
}
