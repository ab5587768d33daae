/*
 * Tracks a 1-based page: refresh resets it to 1, and loadMore increments it before loading, for
 * example 1 to 2.
 */
package com.jc.base.mvp.list;

import com.jc.base.mvp.BaseMvpPresenter;

@Deprecated
public abstract class BaseListMvpPresenter<T extends IBaseListMvpView> extends BaseMvpPresenter<T> {


    public int page = 1;

    public abstract void loadPage(int page);

    public void refresh() {
        page = 1;
        loadPage(page);
    }

    public void loadMore() {
        loadPage(++page);
    }

}
