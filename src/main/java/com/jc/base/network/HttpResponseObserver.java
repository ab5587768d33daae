package com.jc.base.network;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import retrofit2.HttpException;

/**
 * Observer of one answer envelope: code 200 goes to onSuccess with the data, any other code to
 * onFailed with the code and message. A network error goes to onFailed with the HTTP status, or -1
 * when there was no HTTP answer. It takes envelopes of any subtype of T, so an observer of a
 * nullable T (Kotlin) also observes a source of the non-null T.
 */
public abstract class HttpResponseObserver<T> implements Observer<RawResponseData<? extends T>> {

    public static final int SUCCESS_CODE = 200;
    public static final int NETWORK_ERROR_CODE = -1;

    public abstract void onSuccess(T data);

    public abstract void onFailed(int code, String msg);

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(RawResponseData<? extends T> response) {
        if (response.code == SUCCESS_CODE) {
            onSuccess(response.data);
        } else {
            onFailed(response.code, response.msg == null ? "" : response.msg);
        }
    }

    @Override
    public void onError(Throwable e) {
        String msg = e.getMessage() == null ? e.toString() : e.getMessage();
        if (e instanceof HttpException) {
            onFailed(((HttpException) e).code(), msg);
        } else {
            onFailed(NETWORK_ERROR_CODE, msg);
        }
    }

    @Override
    public void onComplete() {

    }
}
