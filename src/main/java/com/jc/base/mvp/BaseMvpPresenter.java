package com.jc.base.mvp;

/**
 * Presenter base: the screen attaches itself after its initView, then calls start(); it calls
 * onDestory() and detachView() when it goes away, after which getView() is null.
 */
public abstract class BaseMvpPresenter<V> {

    private V view;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        this.view = null;
    }

    public V getView() {
        return view;
    }

    public abstract void start();

    public void onDestory() {

    }
}
