// Stand-in for the com.cj.sharesdk share wrapper: ShareUtil, shares ShareData to a platform (by its NAME) by
// handing the text (title, description, link) to the platform's app with a send intent; the listener hears
// onComplete once the app has it, onError when the platform is unknown, its app is missing, or a silent share
// (without the app's own page) is asked for, which needs the platform's SDK.
package com.cj.sharesdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareUtil {

    public static void showShare(Context context, ShareData data, String platformName, ShareListener listener, boolean silent) {
        Platform platform = platform(platformName);
        if (platform == null) {
            listener.onError(null, Platform.ACTION_SHARE, new IllegalArgumentException(platformName), "unknown platform " + platformName);
            return;
        }
        if (silent) {
            listener.onError(platform, Platform.ACTION_SHARE, new UnsupportedOperationException(), "silent share needs " + platform.getName() + "'s SDK");
            return;
        }
        StringBuilder text = new StringBuilder();
        for (String part : new String[]{data.title, data.description, data.link}) {
            if (!TextUtils.isEmpty(part)) {
                text.append(text.length() > 0 ? "\n" : "").append(part);
            }
        }
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .setPackage(platform.getClientPackage())
                .putExtra(Intent.EXTRA_SUBJECT, data.title)
                .putExtra(Intent.EXTRA_TEXT, text.toString());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            listener.onError(platform, Platform.ACTION_SHARE, e, platform.getClientPackage() + " is not installed");
            return;
        }
        HashMap<String, Object> result = new HashMap<>();
        result.put("platform", platform.getName());
        listener.onComplete(platform, Platform.ACTION_SHARE, result);
    }

    private static Platform platform(String name) {
        if (Wechat.NAME.equals(name)) {
            return new Wechat();
        } else if (WechatMoments.NAME.equals(name)) {
            return new WechatMoments();
        } else if (QQ.NAME.equals(name)) {
            return new QQ();
        } else if (QZone.NAME.equals(name)) {
            return new QZone();
        } else if (SinaWeibo.NAME.equals(name)) {
            return new SinaWeibo();
        }
        return null;
    }
}
