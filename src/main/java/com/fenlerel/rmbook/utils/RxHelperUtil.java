/*
 * Runs an ObservableOnSubscribe off the main thread when called from it, and on the caller's own
 * thread otherwise. One overload ignores emitted values and prints errors. The other hands each
 * value to an OnRxCallBackListener on the main thread. isMainThread picks the scheduler by
 * comparing the current Looper with the main one.
 */
package com.fenlerel.rmbook.utils;

import android.os.Looper;

import com.fenlerel.rmbook.listener.OnRxCallBackListener;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class RxHelperUtil {

    /**
     * Values emitted here go nowhere, and an error is only printed. The scheduler depends on
     * whether the caller is on the main thread.
     */
    public static <T> void createObservableIO(ObservableOnSubscribe<T> subscriber) {
        boolean isMainThread = isMainThread();
        // Trampoline runs the work on the current thread, so a call from a background thread
        // blocks until the source finishes.
        Observable.create(subscriber)
                .subscribeOn(isMainThread ? Schedulers.io() : Schedulers.trampoline())
                .subscribe(value -> { }, Throwable::printStackTrace);
    }

    public static <T> void createObservableIO(ObservableOnSubscribe<T> subscriber, final OnRxCallBackListener<T> listener) {
        Observer<T> observer = new Observer<T>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(T value) {
                if (null != listener)
                    listener.onCallBack(value);
            }

            @Override
            public void onError(Throwable e) {
                // RxJava 2 turns a null emission into a NullPointerException, so in that case the
                // listener receives null. Every other error is dropped without a callback.
                if (e instanceof NullPointerException){
                    if (null != listener) listener.onCallBack(null);
                }
            }

            @Override
            public void onComplete() {

            }
        };
        boolean isMainThread = isMainThread();
        Observable.create(subscriber)
                .subscribeOn(isMainThread ? Schedulers.io() : Schedulers.trampoline())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

}
