/*
 * Decides whether the reader should be in night mode from a stored daily time window, then stores
 * and broadcasts the result, and keeps rechecking every 30 seconds while automatic switching is
 * on. showCurrentNightMode is the hub: saving a window and toggling the automatic flag both call
 * it, and it reschedules itself through the shared Handler. Settings live in shared preferences as
 * a boolean flag and as the window serialised to JSON by Gson. Separate helpers schedule daily
 * repeating broadcast alarms through AlarmManager, using the Context stored by getInstance.
 */
package com.fenlerel.bookview.autonight;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.jc.base.util.SPUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.fenlerel.bookview.model.local.ReadSettingManager;

import java.util.Calendar;

public class TimerNightModeManager {
    public final static String TAG = "TimerNightModeManager";
    /**
     * Created along with INSTANCE when the class initialises, so it posts to the Looper of that
     * thread; it carries the pending recheck.
     */
    public Handler mHandler = new Handler();
    public boolean mCurrentIsNightMode = false;
    public boolean isTimerInNightMode = false;
    /**
     * Set on every getInstance call and read by setAlarm and cancelAlarm, so getInstance(Context)
     * must run before them or they use a null context.
     */
    public static Context context;

    private void setAlarm(int type, long triggerAtMillis, long interval, int requestCode, String action) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(action);
        // FLAG_UPDATE_CURRENT reuses a matching PendingIntent for the same action and requestCode,
        // so setting it again replaces the earlier alarm instead of adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.setRepeating(type, triggerAtMillis, interval, pendingIntent);
    }


    public static final TimerNightModeManager getInstance(Context context) {
        TimerNightModeManager.context = context;
        return INSTANCE;
    }

    private void cancelAlarm(int requestCode, String action) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(action);
        // The intent must use the same action and requestCode as in setAlarm, or the PendingIntent
        // will not match and nothing is cancelled.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntent);
    }

    public void setDailyTaskAlarm(int hour, int minute, int requestCode, String action) {
        Calendar now = Calendar.getInstance();
        Calendar calendar = (Calendar) now.clone();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        // A time already past today moves to tomorrow: at 21:00, asking for 20:00 gives tomorrow
        // 20:00, while asking for 22:00 stays today.
        if (calendar.before(now)) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        setAlarm(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, requestCode, action);
    }

    public static final TimerNightModeManager INSTANCE = new TimerNightModeManager();

    public boolean getAutoNightMode() {
        return SPUtils.getDefault().sp.getBoolean("is_auto_open_night_mode", false);
    }

    public TimerDateJsonBean getAutoTimerDate() {
        String json = SPUtils.getDefault().sp.getString("timer_night_mode", "");
        if (TextUtils.isEmpty(json)) {
            // Missing or empty JSON falls back to 20:00–07:00 and stores it, so later reads parse
            // the saved value.
            TimerDateJsonBean timeBean = new TimerDateJsonBean(20, 0, 7, 0);
            SPUtils.getDefault().putString("timer_night_mode", new Gson().toJson(timeBean), false);
            return timeBean;
        }
        return new Gson().fromJson(json, TimerDateJsonBean.class);
    }

    // 保存定时日间和夜间模式
    public void saveAutoTimerDate(TimerDateJsonBean autoTimerDate) {
        SPUtils.getDefault().putString("timer_night_mode", new Gson().toJson(autoTimerDate), false);
        showCurrentNightMode();
    }

    public void setAutoNightMode(boolean b) {
        SPUtils.getDefault().sp.edit().putBoolean("is_auto_open_night_mode", b).apply();
        showCurrentNightMode();
    }

    public synchronized void showCurrentNightMode() {
        mCurrentIsNightMode = ReadSettingManager.getInstance().isSetNightMode();
        getAutoNightMode();
        // Manual night mode wins: polling stops and nothing is posted or stored.
        if (mCurrentIsNightMode) {
            closeThreadToCheckAutoMode();
        } else {
            if (getAutoNightMode()) {
                TimerDateJsonBean timerBean = getAutoTimerDate();
                Calendar calendar = Calendar.getInstance();
                int hours = calendar.get(Calendar.HOUR_OF_DAY); // 24 格式
                int minutes = calendar.get(Calendar.MINUTE);
                boolean isInTime = timerBean.isInTime(hours, minutes);
                if (isInTime) {
                    isTimerInNightMode = true;
                    // Each branch that posts an event also stores the same value under
                    // "is_timer_in_night".
                    SPUtils.getDefault().sp.edit().putBoolean("is_timer_in_night", true).apply();
                    LiveEventBus.get("is_open_night_mode").post(true);
                } else {
                    isTimerInNightMode = false;
                    SPUtils.getDefault().sp.edit().putBoolean("is_timer_in_night", false).apply();
                    LiveEventBus.get("is_open_night_mode").post(false);
                }
                // Rescheduled on both outcomes, so a window boundary is noticed within about 30
                // seconds.
                openThreadToCheckAutoNightMode();
            } else {
                closeThreadToCheckAutoMode();
                SPUtils.getDefault().sp.edit().putBoolean("is_timer_in_night", false).apply();
                LiveEventBus.get("is_open_night_mode").post(false);
            }
        }
    }

    private void closeThreadToCheckAutoMode() {
        mHandler.removeCallbacksAndMessages(null);
    }

    private void openThreadToCheckAutoNightMode() {
        // Clearing first keeps at most one recheck pending, however often showCurrentNightMode is
        // called.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Re-enters the synchronized check, which posts the next run; the loop goes on
                // until closeThreadToCheckAutoMode clears it.
                showCurrentNightMode();
            }
        }, 30000L);
    }
}
