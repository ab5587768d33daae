// Stand-in for ShareSDK (cn.sharesdk): SinaWeibo, sharing through the app com.sina.weibo.
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {

    public static final String NAME = "SinaWeibo";

    public SinaWeibo() {
        super(NAME, "com.sina.weibo");
    }
}
