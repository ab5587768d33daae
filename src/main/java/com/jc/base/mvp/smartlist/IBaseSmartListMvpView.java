/*
 * Callbacks through which a smart-list presenter reports refresh and load-more results to its
 * view: data, an empty result, or an error.
 */
package com.jc.base.mvp.smartlist;

import com.jc.base.mvp.IBaseMvpView;

import java.util.List;

public interface IBaseSmartListMvpView<D> extends IBaseMvpView {
    void onRefreshList(List<D> list);
    void onRefreshListEmpty();
    void onRefreshListError(String error);

    void onLoadMoreList(List<D> list);
    void onLoadMoreListEmpty();
    void onLoadMoreListError(String error);
}
