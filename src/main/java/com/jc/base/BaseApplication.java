/*
 * An Application subclass that installs MultiDex while its base context is attached. In onCreate
 * it stores itself for the static getters and starts networking and the event bus. Under memory
 * pressure it trims Glide's memory cache.
 */
package com.jc.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.bumptech.glide.Glide;
import com.jc.base.network.RetrofitFactory;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.List;

public class BaseApplication extends Application {

    public static Application application;
    public List<Activity> activityList;

    public static Application getApplication() {

        return application;
    }

    public static Application getContext() {

        return application;
    }

    /**
     * Scans the running processes for a matching pid and returns its name; it returns null when
     * the system gives no list or no entry matches.
     */
    public static String getProcessName(Context cxt, int pid) {

        ActivityManager am = (ActivityManager) cxt.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {

            return null;
        }

        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {

            if (procInfo.pid == pid) {

                return procInfo.processName;

            }
        }

        return null;
    }

    @Override
    public void attachBaseContext(Context base) {

        super.attachBaseContext(base);
        MultiDex.install(this);

    }

    @Override
    public void onCreate() {

        super.onCreate();

        /**
         * 1.联网框架初始化
         * 2.消息总线初始化
         */
        application = BaseApplication.this;
        // The application field is already set above, so getApplication and getContext return this
        // instance from here on; before onCreate runs they return null.
        RetrofitFactory.getInstance().init();
        LiveEventBus.config().setContext(this);
    }

    @Override
    public void onTrimMemory(int level) {

        super.onTrimMemory(level);

        /**
         * Glide清理缓存
         */
        if (level == TRIM_MEMORY_UI_HIDDEN) {

            // Once the UI is hidden, the whole Glide memory cache is cleared, and trimMemory below
            // still runs for every level.
            Glide.get(BaseApplication.this).clearMemory();
        }

        Glide.get(BaseApplication.this).trimMemory(level);
    }
}
