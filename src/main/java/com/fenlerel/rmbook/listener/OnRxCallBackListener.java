/*
 * Declares a generic single-method callback that hands one value of type T to whoever implements
 * it.
 */
package com.fenlerel.rmbook.listener;

public interface OnRxCallBackListener<T> {
    void onCallBack(T t);
}
