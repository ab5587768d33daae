/*
 * Sends reading-app analytics events to the server through the DataCollectionServer Retrofit
 * interface, built from RetrofitFactory's shared instance. Each method packs its arguments into a
 * JSON body, a string map or a list, and subscribes on the io scheduler. The server's reply goes
 * to an observer that does nothing by default. Every method except the shelf report binds its
 * request to the given LifecycleProvider, so the request is disposed when that lifecycle ends, and
 * delivers results on the main thread. Methods that take an observer fall back to a no-op one when
 * it is null, and the ad and shelf reports never report back.
 */
package com.fenlerel.rmbook.utils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jc.base.network.HttpResponseObserver;
import com.jc.base.network.RetrofitFactory;
import com.fenlerel.rmbook.net.DataCollectionServer;
import com.trello.rxlifecycle3.LifecycleProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class DataCollectionUtils {

    public static final String TAG = "DataCollectionUtils";

    /**
     * 书架添加埋点
     */
    public static void addBookToShelfLog(List<String> bookId) {
        // Null or empty input sends nothing. A list holding "12" and "34" is sent as the body
        // {"book_id":["12","34"]}, with Gson turning the list into a JSON array.
        if (null == bookId || bookId.isEmpty()) return;
        JsonObject jsonParams = new JsonObject();
        jsonParams.add("book_id", new Gson().toJsonTree(bookId));
        RequestBody body = RequestBody.create(MediaType.get("application/json; charset=UTF-8"),
                jsonParams.toString());
        // This request is not tied to any lifecycle, and both subscription and delivery stay on io
        // threads, so it keeps running after the caller goes away and its success or failure is
        // dropped.
        RetrofitFactory.instance.retrofit.create(DataCollectionServer.class)
                .addBookToShelfLog(body)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new HttpResponseObserver<Object>() {
                    @Override
                    public void onSuccess(Object dataList) {

                    }

                    @Override
                    public void onFailed(int errCode, String message) {
                    }
                });
    }

    /**
     * a听书时间记录
     */
    public static <T> void listenBookTime(String bookId, long startTime, long endTime,
                                          LifecycleProvider<T> transformer,
                                          HttpResponseObserver<List<String>> responseObserver) {
        // Every value is sent as a string, and the numeric times become text through + "", so a
        // start time of 1700 is sent as "1700". The time unit is whatever the caller passes.
        Map<String, String> map = new HashMap<>();
        map.put("book_id", bookId);
        map.put("start_time", startTime + "");
        map.put("end_time", endTime + "");
        // The caller's observer, or the no-op one when it passes null, receives the reply on the
        // main thread unless the lifecycle has already ended the request.
        RetrofitFactory.instance.retrofit.create(DataCollectionServer.class)
                .listenBookTime(map)
                .compose(transformer.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(null == responseObserver ? new HttpResponseObserver<List<String>>() {
                    @Override
                    public void onSuccess(List<String> dataList) {

                    }

                    @Override
                    public void onFailed(int errCode, String message) {
                    }
                } : responseObserver);
    }

    /**
     * 阅读数据上报
     */
    public static <T> void readBookTime(String bookId, int light, String font, int fontSize,
                                        String flipStyle, String background, long startTime,
                                        long endTime, LifecycleProvider<T> transformer,
                                        HttpResponseObserver<List<String>> responseObserver) {
        // Every value is stored as a string, so a light of 14 is sent as "14". flipStyle and
        // background go through + "", which turns a null into the text "null", while font is
        // stored as it is.
        Map<String, String> map = new HashMap<>();
        map.put("book_id", bookId);
        map.put("light", light + "");
        map.put("font", font);
        map.put("font_size", fontSize + "");
        map.put("flip_style", flipStyle + "");
        map.put("background", background + "");
        map.put("start_time", startTime + "");
        map.put("end_time", endTime + "");
        RetrofitFactory.instance.retrofit.create(DataCollectionServer.class)
                .readBookTime(map)
                .compose(transformer.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(null == responseObserver ? new HttpResponseObserver<List<String>>() {
                    @Override
                    public void onSuccess(List<String> dataList) {

                    }

                    @Override
                    public void onFailed(int errCode, String message) {
                    }
                } : responseObserver);
    }

    /**
     * 广告点击记录
     */
    public static <T> void clickAds(LifecycleProvider<T> transformer, List<Integer> adIdList) {
        // Null or empty lists send nothing; otherwise the ad id list is passed to clickAds as it
        // is, and the reply is ignored.
        if (null == adIdList || adIdList.isEmpty()) return;
        RetrofitFactory.instance.retrofit.create(DataCollectionServer.class)
                .clickAds(adIdList)
                .compose(transformer.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpResponseObserver<List<String>>() {
                    @Override
                    public void onSuccess(List<String> dataList) {

                    }

                    @Override
                    public void onFailed(int errCode, String message) {
                    }
                });
    }

    /**
     * 广告曝光记录
     */
    public static <T> void exposureAds(LifecycleProvider<T> transformer, List<Integer> adIdList) {
        // Uses the same guard as clickAds: a null or empty list sends nothing, and the server's
        // answer is discarded.
        if (null == adIdList || adIdList.isEmpty()) return;
        RetrofitFactory.instance.retrofit.create(DataCollectionServer.class)
                .exposureAds(adIdList)
                .compose(transformer.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpResponseObserver<List<String>>() {
                    @Override
                    public void onSuccess(List<String> dataList) {

                    }

                    @Override
                    public void onFailed(int errCode, String message) {
                    }
                });
    }

    /**
     * app首次登录或登入记录
     */
    public static <T> void firstOpenOrLoginIn(LifecycleProvider<T> transformer,
                                              HttpResponseObserver<List<String>> responseObserver) {
        // No arguments are sent, so the call only signals the event, and its reply reaches
        // responseObserver on the main thread if one is given.
        RetrofitFactory.instance.retrofit.create(DataCollectionServer.class)
                .firstInOrSignIn()
                .compose(transformer.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(null == responseObserver ? new HttpResponseObserver<List<String>>() {
                    @Override
                    public void onSuccess(List<String> dataList) {

                    }

                    @Override
                    public void onFailed(int errCode, String message) {
                    }
                } : responseObserver);
    }

    /**
     * app打开或关闭记录
     *
     * @param status 1--打开，其余--关闭
     */
    public static <T> void openOrClose(int status, LifecycleProvider<T> transformer,
                                       HttpResponseObserver<List<String>> responseObserver) {
        // A status of 1 reports an open; every other value reports a close.
        RetrofitFactory.instance.retrofit.create(DataCollectionServer.class)
                .pushOpenOrClose(status)
                .compose(transformer.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(null == responseObserver ? new HttpResponseObserver<List<String>>() {
                    @Override
                    public void onSuccess(List<String> dataList) {

                    }

                    @Override
                    public void onFailed(int errCode, String message) {
                    }
                } : responseObserver);
    }
}
