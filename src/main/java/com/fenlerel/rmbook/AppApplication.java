/*
 * Application entry point that sets up shared services at startup. A token interceptor is added to
 * the shared Retrofit factory before the base class initialises. The rest of the setup runs only
 * in the main process: theme and notification managers, toast styling, image picking and cropping
 * loaders, the push SDK and the night-mode timer. An update check runs asynchronously and stores
 * its result in a static field, which PushHandler reads to decide whether push payloads are routed
 * to RouterActivity. The local database session is created on first request and reused.
 */
package com.fenlerel.rmbook;

import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;

import com.bilibili.boxing.BoxingCrop;
import com.bilibili.boxing.BoxingMediaLoader;
import com.igexin.sdk.IUserLoggerInterface;
import com.igexin.sdk.PushManager;
import com.jc.base.BaseApplication;
import com.jc.base.network.HttpResponseObserver;
import com.jc.base.network.RetrofitFactory;
import com.jc.base.util.AppThemeManager;
import com.jc.base.util.ToastUtils;
import com.jc.db.DaoMaster;
import com.jc.db.DaoSession;
import com.fenlerel.bookview.autonight.TimerNightModeManager;
import com.fenlerel.rmbook.impl.BoxingGlideLoader;
import com.fenlerel.rmbook.impl.BoxingUcrop;
import com.fenlerel.rmbook.model.bean.UpdateMessageBean;
import com.fenlerel.rmbook.module.push.RouterActivity;
import com.fenlerel.rmbook.net.ConfigServer;
import com.fenlerel.rmbook.net.netinterceptor.AddTokenInterceptor;
import com.fenlerel.rmbook.utils.CrashHandler;
import com.fenlerel.rmbook.utils.notify.NotifyManager;
import com.fenlerel.rmbook.utils.text.AppFrontOrBackManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class AppApplication extends BaseApplication {
    public final static String TAG = AppApplication.class.getSimpleName();
    public DaoSession daoSession;
    /**
     * Set by the update check and stays null until that request succeeds; while it reports a
     * forced update, PushHandler drops push payloads instead of routing them.
     */
    public static UpdateMessageBean updateMessageBean;
    /**
     * Created once in the main process's onCreate; sendMessage dereferences it, so messages can
     * only be posted after that point.
     */
    public static PushHandler handler;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The theme manager takes the new UI mode before the base class handles the change.
        AppThemeManager.Companion.getInstance().updateUiMode(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        //先添加网络拦截器,再执行父类初始化
        RetrofitFactory.getInstance().addInterceptor(new AddTokenInterceptor());
        super.onCreate();
        CrashHandler.getInstance().init(this);
        // Application.onCreate runs in every process of the app; comparing the process name with
        // the package name limits the setup below to the main process.
        String processName = BaseApplication.getProcessName(this, android.os.Process.myPid());
        if (getPackageName().equals(processName)) {
            AppThemeManager.Companion.getInstance().initialize(this);
            AppFrontOrBackManager.Companion.register(this);
            NotifyManager.Companion.getInstance().init(this);
            initToast();
            //app 初始化执行
            getUpdataInfo();
            BoxingGlideLoader loader = new BoxingGlideLoader();
            BoxingMediaLoader.getInstance().init(loader);
            BoxingCrop.getInstance().init(new BoxingUcrop());
            //初始化个推
            PushManager.getInstance().initialize(this);
            PushManager.getInstance().setDebugLogger(this, new IUserLoggerInterface() {
                @Override
                public void log(String s) {
                    Log.i("PUSH_LOG", s);
                }
            });
            // Created in onCreate on the main thread, so the no-argument Handler binds to the main
            // looper and handleMessage runs there.
            if (handler == null) {
                handler = new PushHandler();
            }
            TimerNightModeManager.getInstance(this).showCurrentNightMode();
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }
    }

    private void initToast() {
        ToastUtils.setBgResId(R.drawable.popup_toast_bg);
        ToastUtils.setMsgColor(Color.parseColor("#ffffff"));
        ToastUtils.setMsgTextSize(16);
    }

    /**
     * A message with what 0 and a String payload in obj is treated as a push payload by the
     * handler.
     */
    public static void sendMessage(Message msg) {
        handler.sendMessage(msg);
    }

    public static class PushHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Only what 0 is handled; with no update info yet (null) or a non-forced update the
            // payload is routed, and with a forced update it is ignored.
            if (msg.what == 0) {
                if (updateMessageBean == null || (!updateMessageBean.isForceUpdate())) {
                    String payload = (String) msg.obj;
                    RouterActivity.Companion.routePushMessage(getApplication(), payload);
                }
            }
        }
    }

    public void setUpdataInfo(UpdateMessageBean updateMessageBean) {
        this.updateMessageBean = updateMessageBean;
    }

    /**
     * Fetches update info on an IO thread and delivers it on the main thread, where PushHandler
     * also reads the stored value.
     */
    public void getUpdataInfo() {
        RetrofitFactory.getInstance()
                .create(ConfigServer.class)
                .getUpdateData(2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpResponseObserver<UpdateMessageBean>() {

                    @Override
                    public void onSuccess(UpdateMessageBean updateMessageBean) {
                        setUpdataInfo(updateMessageBean);
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                    }
                });
    }

    /**
     * The first call opens app_search.db for writing and builds a session; later calls return that
     * same session.
     */
    public DaoSession getDaoSession() {
        if (daoSession == null) { //防止重复初始化
            {
                DaoMaster.DevOpenHelper devOpenHelper = new DaoMaster.DevOpenHelper(this, "app_search.db");
                SQLiteDatabase database = devOpenHelper.getWritableDatabase();
                DaoMaster daoMaster = new DaoMaster(database);
                daoSession = daoMaster.newSession();
            }
        }
        return daoSession;
    }
}
