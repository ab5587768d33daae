/*
 * Presenter base that holds the attached view and collects subscriptions in a lazily created
 * CompositeDisposable; detachView clears the view and disposes every collected subscription.
 */
package com.fenlerel.bookview.mvp;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * @Description 用于管理rxjava的生命周期, 可以添加一个disposable, 当主activity/fragment被销毁的时候, 所有订阅都被取消
 */
public class RxPresenter<T extends BaseContract.BaseView> implements BaseContract.BasePresenter<T> {

    public T mView;
    public CompositeDisposable mDisposable;

    public void addDisposable(Disposable disposable) {
        // Created on the first add, so a presenter that never subscribes has nothing to dispose.
        if (mDisposable == null) {
            mDisposable = new CompositeDisposable();
        }
        mDisposable.add(disposable);
    }

    @Override
    public void attachView(T view) {
        mView = view;
    }

    @Override
    public void detachView() {
        mView = null;
        unSubscribe();
    }

    public void unSubscribe(){
        if (mDisposable != null){
            mDisposable.dispose();
        }
    }
}
