/*
 * Keeps the signed-in session in one shared instance: the authorization token, the refresh token
 * and the cached user info, each mirrored in the "RmBook" preferences. The token getters load
 * lazily from preferences when the in-memory value is empty, so isLogin works after a restart
 * without an explicit load. Sign-in, token refresh and profile saves write both memory and
 * preferences. Sign-in and sign-out post 1 or 0 on the "user_sign_in" event bus channel.
 * getCurrentSignInUser answers from memory or the server, and falls back to the stored JSON when
 * the request fails.
 */
package com.fenlerel.rmbook.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.jc.base.network.HttpResponseObserver;
import com.jc.base.network.RetrofitFactory;
import com.jc.base.util.SPUtils;
import com.jc.base.util.ToastUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.fenlerel.rmbook.model.bean.TokenBeans;
import com.fenlerel.rmbook.model.bean.UserInfo;
import com.fenlerel.rmbook.net.UserServer;
import com.fenlerel.rmbook.utils.notify.NotifyManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * @description 用户信息
 *
 */
public class UserModel {
    /**
     * Created eagerly when the class loads; getInstance returns this same object, so all callers
     * share the fields below.
     */
    public static UserModel instance = new UserModel();

    /**
     * Null until a sign-in, a profile save or a successful fetch sets it, and null again after
     * sign-out; getCurrentSignInUser treats null as a cache miss.
     */
    public UserInfo userInfo;
    /**
     * An empty string means not yet loaded: the matching getter then rereads preferences on each
     * call until it finds a non-empty value.
     */
    public String refreshToken = "";
    public String authorization = "";

    public static UserModel getInstance() {
        return instance;
    }

    /**
     * Goes through getAuthorization, so a token saved in an earlier session counts as signed in;
     * an empty stored token, as sign-out writes, gives false.
     */
    public boolean isLogin() {
        if (!TextUtils.isEmpty(getAuthorization())) {
            return true;
        }
        return false;
    }

    public String getAuthorization() {
       if (TextUtils.isEmpty(authorization)){
           authorization = SPUtils.getInstance("RmBook").preferences.getString("token","");
       }
        return authorization;
    }
    public String getRefreshToken(){
        if (TextUtils.isEmpty(refreshToken)) {
            refreshToken = SPUtils.getInstance("RmBook").preferences.getString("refresh_token", "");
        }
        return refreshToken;
    }

    /**
     * The bean's refreshToken, read from JSON "refreshToken", is kept as the refresh token.
     * userInfo is left unchanged.
     */
    public void refreshToken(TokenBeans beans){
        authorization = beans.authorization;
        refreshToken = beans.refreshToken;
        // Memory and preferences get the same values, so the lazy getters still return the new
        // tokens after a restart.
        SPUtils.getInstance("RmBook").putString("token",authorization,false);
        SPUtils.getInstance("RmBook").putString("refresh_token",refreshToken, false);
    }


    /**
     * Expects a non-null userInfo carrying both tokens, since it is dereferenced at once.
     */
    public void userSignIn(UserInfo userInfo) {
        this.userInfo = userInfo;
        this.authorization = userInfo.getAuthorization();
        refreshToken = userInfo.getRefreshToken();
        // The whole user is saved as JSON under "user_info_json", the key that
        // getCurrentSignInUser reads back when the network request fails.
        SPUtils.getInstance("RmBook").putString("user_info_json", new Gson().toJson(userInfo), false);
        SPUtils.getInstance("RmBook").putString("token",userInfo.getAuthorization(), false);
        SPUtils.getInstance("RmBook").putString("refresh_token",userInfo.getRefreshToken(), false);
        // Posted last, after memory and preferences hold the new session, so observers reacting to
        // 1 already see isLogin return true.
        LiveEventBus.get("user_sign_in", Integer.class).post(1);
    }

    /**
     * Calls back synchronously on the caller's thread when a user is cached; otherwise it calls
     * back asynchronously on the main thread once the request finishes.
     */
    public void getCurrentSignInUser(GetUserInfoListener callback) {
        if (userInfo != null) {
            callback.onGetUserInfo(userInfo);
        } else {
            // The request runs on the io scheduler and its result is observed on the Android main
            // thread.
            UserServer server = RetrofitFactory.instance.retrofit.create(UserServer.class);
            server.getSignInUserInfo()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new HttpResponseObserver<UserInfo>() {
                        @Override
                        public void onSuccess(UserInfo result) {
                            // Caches the fetched user so that later calls skip the network.
                            userInfo = result;
                            callback.onGetUserInfo(userInfo);
                            SPUtils.getInstance("RmBook").putString("user_info_json", new Gson().toJson(userInfo), false);
                        }

                        @Override
                        public void onFailed(int code, String msg) {
                            // Shows the server message, then tries the last saved JSON.
                            ToastUtils.show(msg);
                            UserInfo info = new Gson().fromJson(SPUtils.getInstance("RmBook").preferences.getString("user_info_json",""),UserInfo.class);
                            // When parsing yields null, no callback method is called on this path.
                            if (info != null) {
                                userInfo = info;
                                callback.onGetUserInfo(userInfo);
                            }
                        }
                    });
        }
    }

    /**
     * 用户信息保存
     */
    public void setCurrentSignInUser(UserInfo userInfo) {
        // Tokens are left as they are; only the profile is replaced and persisted.
        this.userInfo = userInfo;
        SPUtils.getInstance("RmBook").putString("user_info_json", new Gson().toJson(this.userInfo), false);
        // Observers of "user_info_updated" receive the same object now held in userInfo.
        LiveEventBus.get("user_info_updated", UserInfo.class).post(this.userInfo);
    }

    /**
     * 注销
     */
    public void userSignOut() {
        // Emptying the fields makes the lazy getters reread preferences, which the next lines also
        // empty, so isLogin turns false.
        authorization = "";
        refreshToken = "";
        userInfo = null;
        SPUtils.getInstance("RmBook").putString("token", "", false);
        SPUtils.getInstance("RmBook").putString("refresh_token", "", false);
        SPUtils.getInstance("RmBook").putString("user_info_json", "", false);
        // Gender is reset in the default preferences, not in the "RmBook" file that holds the
        // session.
        SPUtils.getDefault().preferences.edit().putInt("user_gender", 0).apply();
        // A 0 on "user_sign_in" marks sign-out, the counterpart of the 1 that userSignIn posts.
        LiveEventBus.get("user_sign_in", Integer.class).post(0);
        // Pending notifications are cleared last, after the session state is gone.
        NotifyManager.Companion.getInstance().clearAllNotifications();
    }

    /**
     * 获取用户信息的监听
     */
    public interface GetUserInfoListener {
        /**
         * Receives the user from memory, from the server, or from the JSON saved earlier.
         */
        void onGetUserInfo(UserInfo userInfo);

        void onFailed(int code,String msg);
    }

}
