package com.jc.base.util;

import android.annotation.SuppressLint;
import android.app.Application;

import com.jc.base.BaseApplication;

/**
 * Reach of the running Application from code that holds no Context.
 */
public final class Utils {

    private Utils() {
    }

    /**
     * The process's Application, from the framework; BaseApplication's static one if the
     * framework does not give it.
     */
    @SuppressLint("PrivateApi")
    public static Application getApp() {
        try {
            Object app = Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            if (app != null) {
                return (Application) app;
            }
        } catch (ReflectiveOperationException ignored) {
        }
        if (BaseApplication.application != null) {
            return BaseApplication.application;
        }
        throw new IllegalStateException("The application has not started yet");
    }
}
