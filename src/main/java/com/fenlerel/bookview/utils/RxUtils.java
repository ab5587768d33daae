/*
 * Rx helpers that run upstream work on the io scheduler and deliver results on the Android main
 * thread, plus an immutable pair for carrying two values through a stream.
 */
package com.fenlerel.bookview.utils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxUtils {
    public static <T> ObservableSource<T> toSimpleSingle(Observable<T> upstream) {
        // subscribeOn moves the subscription and upstream work to io threads, and observeOn
        // switches every downstream callback to the main thread.
        return upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
    public static <T> SingleSource<T> toSimpleSingle(Single<T> upstream) {
        return upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
    /**
     * 两值元组
     */
    public static <T, R> TwoTuple<T, R> twoTuple(T a, R b) {
        return new TwoTuple<>(a, b);
    }

    /**
     * 定义两值元组类
     */
    public static class TwoTuple<A, B> {

        /**
         * Both fields are final and set once in the constructor. With no equals or hashCode
         * override, two tuples compare by identity.
         */
        public final A first;
        public final B second;

        public TwoTuple(A a, B b) {
            first = a;
            second = b;
        }

    }
}
