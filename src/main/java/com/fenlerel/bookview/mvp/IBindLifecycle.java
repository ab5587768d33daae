/*
 * Lets a view supply an RxLifecycle transformer that ties streams to its lifecycle.
 */
package com.fenlerel.bookview.mvp;

import com.trello.rxlifecycle3.LifecycleTransformer;

public interface IBindLifecycle {
        /**
         * 绑定LifecycleOwner生命周期
         */
        <T> LifecycleTransformer<T> getBindLifecycle();

}
