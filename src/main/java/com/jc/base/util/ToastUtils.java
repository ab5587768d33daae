/*
 * Shows short toasts from any thread by moving the work to the main looper. Every public show
 * method ends in showShort. showShort drops null or empty text, then calls showNow directly on the
 * main thread or posts it to MAIN. showNow cancels the toast kept in iToast, builds a new one, and
 * swaps in a custom TextView when setBgResId has set a background. The style setters only affect
 * later toasts.
 */
package com.jc.base.util;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;

/**
 * Short toasts from any thread. A new toast cancels the one still showing. With a background set
 * by setBgResId, the text is shown on that background in the colour and size set here.
 */
public final class ToastUtils {

    /** The toast showing last, or null before the first one. */
    public static Toast iToast;

    /**
     * Bound to the main looper, so toasts requested from worker threads are created on the UI
     * thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * -1 means no custom background. Any other value makes showNow build its own view.
     */
    private static int bgResId = -1;
    private static int msgColor = 0xFFFFFFFF;
    private static int msgTextSize = 14;

    private ToastUtils() {
    }

    public static void setBgResId(int resId) {
        bgResId = resId;
    }

    public static void setMsgColor(int color) {
        msgColor = color;
    }

    /**
     * In sp.
     */
    public static void setMsgTextSize(int size) {
        msgTextSize = size;
    }

    public static void show(String msg) {
        showShort(msg);
    }

    public static void showToast(String msg) {
        showShort(msg);
    }

    public static void shortToast(String msg) {
        showShort(msg);
    }

    public static void showToastRes(@StringRes int resId) {
        showShort(Utils.getApp().getString(resId));
    }

    public static void showShort(String msg) {
        if (msg == null || msg.isEmpty()) {
            return;
        }
        // Comparing loopers identifies the main thread. A thread without a looper gets null and
        // takes the posting branch.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showNow(msg);
        } else {
            MAIN.post(() -> showNow(msg));
        }
    }

    @SuppressWarnings("deprecation")
    private static void showNow(String msg) {
        if (iToast != null) {
            iToast.cancel();
        }
        Application app = Utils.getApp();
        Toast toast = Toast.makeText(app, msg, Toast.LENGTH_SHORT);
        if (bgResId != -1) {
            TextView view = new TextView(app);
            // This is 12 dp in pixels, giving 12 dp of padding above and below and 24 dp left and
            // right.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, app.getResources().getDisplayMetrics());
            view.setPadding(padding * 2, padding, padding * 2, padding);
            view.setGravity(Gravity.CENTER);
            view.setBackgroundResource(bgResId);
            view.setTextColor(msgColor);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, msgTextSize);
            view.setText(msg);
            toast.setView(view);
        }
        // Stored before show() so the next call can cancel this toast.
        iToast = toast;
        toast.show();
    }
}
