/*
 * Decorates every outgoing OkHttp request and normalises JSON answers by the code field in their
 * body. Each request gets device headers, a seconds timestamp with an MD5 Signtoken over it, and
 * Authorization when a token is stored and the URL is not in NetConfig.urls. A body code of 401
 * signs the user out and may open sign-in, 403 refreshes the token through UserServer and resends,
 * and other codes pass on with HTTP status 200. The response is held in a one-element array so the
 * refresh callbacks can replace it.
 */
package com.fenlerel.rmbook.net.netinterceptor;

import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.jc.base.BaseApplication;
import com.jc.base.network.HttpResponseObserver;
import com.jc.base.network.NetConfig;
import com.jc.base.network.RawResponseData;
import com.jc.base.network.RetrofitFactory;
import com.jc.base.util.DeviceUtils;
import com.jc.base.util.EncryptUtils;
import com.jc.base.util.SPUtils;
import com.fenlerel.rmbook.model.UserModel;
import com.fenlerel.rmbook.model.bean.RefreshTokenBean;
import com.fenlerel.rmbook.model.bean.TokenBeans;
import com.fenlerel.rmbook.module.mine.SignInActivity;
import com.fenlerel.rmbook.net.UserServer;
import com.fenlerel.rmbook.utils.FileUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class AddTokenInterceptor implements Interceptor {

    public static final String TAG = "AddTokenInterceptor";
    /**
     * 401登录信息失效
     */
    public static final int SIGN_IN_TOKEN_INVALID = 401;

    /**
     * token过期，但是refreshToken还有效，刷新Token
     */
    public static final int NEED_REFRESH_TOKEN = 403;

    public AddTokenInterceptor() {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();

        //1.添加公共参数
        String timestamp = System.currentTimeMillis() / 1000 + "";
        // Timestamp is epoch seconds as a string, and Signtoken is the lowercase MD5 of that
        // timestamp followed by a fixed salt, so both headers must use the same value.
        Request.Builder contextBuilder = originalRequest.newBuilder();
        contextBuilder = getRequestHeaderBuilder(contextBuilder)
                .addHeader("Timestamp",timestamp)
                .addHeader("Signtoken",
                        EncryptUtils.md5(timestamp + "YOUR_SIGN_TOKEN_SALT").toLowerCase())
                .addHeader("Platform","android");

        //去掉？后的参数，用于匹配不需要加入token的接口
        // The query string is cut off so NetConfig.urls entries match on the URL without it. For
        // example, ".../a/b?x=1" is looked up as ".../a/b".
        String originUrl = originalRequest.url().url().toString();
        int end = originUrl.indexOf("?");
        if (end != -1) {
            originUrl = originUrl.substring(0, end);
        }

        //先校验token是否有效
        if (TextUtils.isEmpty(UserModel.getInstance().getAuthorization())
                || NetConfig.urls.contains(originUrl)) {
            String noTokenMessage = "未加入token" + originalRequest.url().url().toString();
        } else {
            // Reached only when a token is stored and the query-free URL is not in NetConfig.urls;
            // otherwise the request goes out without Authorization.
            contextBuilder.addHeader("Authorization", UserModel.getInstance().getAuthorization());
        }

        // && binds tighter than ||, so a path with a bbs segment always takes this branch, while a
        // Refreshtoken segment also needs a stored refresh token.
        if (originalRequest.url().pathSegments().contains("bbs")
                || originalRequest.url().pathSegments().contains("Refreshtoken")
                && !TextUtils.isEmpty(UserModel.getInstance().getRefreshToken())) {
            contextBuilder.addHeader("RefreshToken", UserModel.getInstance().getRefreshToken());
        }

        // Built once here; the 403 retry does not reuse this request but rebuilds from
        // originalRequest.
        final Request request = contextBuilder.build();

        // 2.执行request 请求。回去response. response的返回值可以按需求进行修改。
        final Response[] originalResponse = {chain.proceed(request)};

        try {
            // body.string() reads the whole stream and the body is then closed, so each branch
            // below attaches a new body. Only JSON answers carry a code; files and other bodies
            // pass through unread.
            ResponseBody body = originalResponse[0].body();
            MediaType contentType = body.contentType();
            if (contentType == null || !"json".equals(contentType.subtype())) {
                return originalResponse[0];
            }
            //读取响应内容后关闭原始body
            String bodyStr = body.string();
            body.close();
            // A JSON body without a code (empty or malformed) is passed on readable as it came.
            originalResponse[0] = originalResponse[0].newBuilder()
                    .body(ResponseBody.create(contentType, bodyStr)).build();
            //根据bodyStr中的code码判断登录信息是否失效（401）
            int code = new Gson().fromJson(bodyStr, RawResponseData.class).code;
            switch (code) {
                // The HTTP status becomes 200 and the body becomes a fixed JSON with code 401, so
                // the caller sees the login failure through the body code instead of an HTTP
                // error.
                case SIGN_IN_TOKEN_INVALID:
                    UserModel.getInstance().userSignOut();
                    originalResponse[0] = originalResponse[0].newBuilder()
                            .code(200)
                            .body(ResponseBody.create(
                                    contentType,
                                    "{\n" +
                                            "  \"code\": 401,\n" +
                                            "  \"msg\": \"登录失效，请重新登录\",\n" +
                                            "  \"data\":null}"))
                            .build();

                    //如果是特定的接口，则不跳转登陆
                    if (!isNeedShowLoginWithUrl(originalRequest.url().toString())
                            && !isRefreshToken(originalRequest.url().toString())) {
                        // Skipped when the URL matches isNeedShowLoginWithUrl or is the refresh
                        // call itself.
                        SignInActivity.show(BaseApplication.getContext());
                    }
                    break;
                case NEED_REFRESH_TOKEN://403
                    // The refresh request carries the stored push id (empty string if none) and
                    // the device id. The caller gets whatever the callbacks have left in
                    // originalResponse[0] by the time intercept returns.
                    RetrofitFactory.instance.retrofit.create(UserServer.class).refreshToken(
                            new RefreshTokenBean(
                                    SPUtils.getDefault().preferences.getString("user_push_cid", ""),
                                    DeviceUtils.getUdid()
                            ))
                            .subscribe(new HttpResponseObserver<TokenBeans>() {
                                @Override
                                public void onFailed(int httpReturnCode, String errorMsg) {
                                    // A refresh failure other than 401 becomes body code 406. A
                                    // 401 becomes the login-failure body, and sign-in opens unless
                                    // the URL is listed in isNeedShowLoginWithUrl. The user is not
                                    // signed out on this path.
                                    if(httpReturnCode != 401){
                                        originalResponse[0] = originalResponse[0].newBuilder()
                                                .code(200)
                                                .body(ResponseBody.create(
                                                        contentType,
                                                        "{\n" +
                                                                "  \"code\": 406,\n" +
                                                                "  \"msg\": \"网络服务异常\",\n" +
                                                                "  \"data\":null}"))
                                                .build();
                                    }else {
                                        originalResponse[0] = originalResponse[0].newBuilder()
                                                .code(200)
                                                .body(ResponseBody.create(
                                                        contentType,
                                                        "{\n" +
                                                                "  \"code\": 401,\n" +
                                                                "  \"msg\": \"登录失效，请重新登录\",\n" +
                                                                "  \"data\":null}"))
                                                .build();
                                        if (!isNeedShowLoginWithUrl(originalRequest.url().toString())) {
                                            SignInActivity.show(BaseApplication.getContext());
                                        }
                                    }

                                }

                                @Override
                                public void onSuccess(TokenBeans response) {
                                    //将信息保存下了，刷新token
                                    UserModel.getInstance().refreshToken(response);

                                    //重新添加
                                    Request.Builder contextBuilder = originalRequest.newBuilder();
                                    // Headers are rebuilt from originalRequest with the same
                                    // timestamp and Signtoken as the first try; only the device
                                    // headers, those two and the new Authorization are added.
                                    contextBuilder = getRequestHeaderBuilder(contextBuilder)
                                            .addHeader("Timestamp",timestamp)
                                            .addHeader("Signtoken",
                                                    EncryptUtils.md5(timestamp + "YOUR_SIGN_TOKEN_SALT").toLowerCase());

                                    if (!TextUtils.isEmpty(UserModel.getInstance().getAuthorization())) {
                                        contextBuilder.addHeader("Authorization", UserModel.getInstance().getAuthorization());
                                    }

                                    final Request requestIn = contextBuilder.build();
                                    try {
                                        // On success this answer replaces the 403 response; if
                                        // proceed throws, the earlier rebuilt response is what
                                        // gets returned.
                                        originalResponse[0] = chain.proceed(requestIn);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                    break;
                default:
                    // Any other code, success included, passes on with the HTTP status forced to
                    // 200 and the body unchanged.
                    originalResponse[0] = originalResponse[0].newBuilder()
                            .code(200)
                            .body(ResponseBody.create(contentType, bodyStr))
                            .build();
                    break;
            }

        } catch (Exception e) {
            // Any failure while reading or parsing, such as a body Gson cannot turn into
            // RawResponseData, leaves originalResponse[0] as it was last assigned.
            e.printStackTrace();
        }

        return originalResponse[0];

    }

    /**
     * Case-sensitive substring test on the full URL, query included. Empty or null gives false,
     * and true means the caller must not open sign-in.
     */
    private boolean isNeedShowLoginWithUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.contains("GetPlateDataItem") || url.contains("topiclist")
                || url.contains("replyinfo")
                || url.contains("AddBookShelf")
                || url.contains("DelMyBookSehlf")
                || url.contains("GetMyBookShelf")
                || url.contains("UpdateShellBookLastTime")
                || url.contains("NotifyMessageUpdate")
                || url.contains("MessageCount");
    }

    /**
     * Matches the refresh endpoint by case-sensitive substring, so a 401 from the refresh call
     * itself does not open sign-in.
     */
    private boolean isRefreshToken(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.contains("Refreshtoken");
    }

    /**
     * 添加设备等公共网络请求头部
     */
    private Request.Builder getRequestHeaderBuilder(Request.Builder builder) {
        String model = android.os.Build.MODEL;
        if (model != null) {
            // Trims and then removes all whitespace, so a model of " AB 12 C " becomes "AB12C"; a
            // null model sends an empty header.
            model = model.trim().replaceAll("\\s*", "");
        } else {
            model = "";
        }
        // Area is latitude and longitude from preferences joined by a comma, and is "0,0" when
        // neither is stored. Channel is the APP_CHANNEL meta-data value read through FileUtils.
        return builder.addHeader("Device", DeviceUtils.getUdid())
                .addHeader("DeviceModel", model)
                .addHeader("Area", SPUtils.getDefault().preferences.getString("latitude", "0")
                        + "," + SPUtils.getDefault().preferences.getString("longitude", "0"))
                .addHeader("Channel", FileUtils.getMetaDataValue(
                        BaseApplication.getContext(), "APP_CHANNEL"))
                .addHeader("Os", "1");
    }
}
