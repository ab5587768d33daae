package com.fenlerel.rmbook.utils;

import android.os.Looper;

import com.bumptech.glide.Glide;
import com.jc.base.BaseApplication;

/**
 * Clears Glide's image caches of the app.
 */
public class GlideCatchUtils {
    private static final GlideCatchUtils INSTANCE = new GlideCatchUtils();

    public static GlideCatchUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Glide's disk cache may only be cleared off the main thread, so a call from the main thread
     * hands the work to a new thread and returns at once.
     */
    public void clearCacheDiskSelf() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Glide.get(BaseApplication.getContext()).clearDiskCache();
                }
            }).start();
        } else {
            Glide.get(BaseApplication.getContext()).clearDiskCache();
        }
    }
}
