/*
 * Tracks the page cursor for a paged list and sends each fetch result to the matching view
 * callback. currentPage is the next page to request. refreshList resets it to 1, while
 * loadMoreList reuses it.
 */
package com.jc.base.mvp.smartlist;

import com.jc.base.mvp.BaseMvpPresenter;

import java.util.List;

public abstract class BaseSmartListMvpPresenter<T extends IBaseSmartListMvpView> extends BaseMvpPresenter<T> {

    public int currentPage = 1;

    public static final int PAGE_SIZE = 20;

    public void refreshList() {
        currentPage = 1;
        getListData(currentPage);
    }

    public void loadMoreList() {
        getListData(currentPage);
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public abstract void getListData(int page);

    /**
     * A page of 1 or less means a refresh. For example, a non-empty page 1 makes currentPage 2,
     * and load-more then asks for page 2. Empty results leave the page unchanged.
     */
    public void onGetListDataSuccess(List list) {
        if (list != null && !list.isEmpty()) {
            if (currentPage <= 1) {
                currentPage++;
                getView().onRefreshList(list);
            } else {
                currentPage++;
                getView().onLoadMoreList(list);
            }
        } else {
            if (currentPage <= 1) {
                getView().onRefreshListEmpty();
            } else {
                getView().onLoadMoreListEmpty();
            }

        }
    }

    public void onGetListDataFail(String error) {
        if (currentPage <= 1) {
            getView().onRefreshListError(error);
        } else {
            getView().onLoadMoreListError(error);
        }
    }
}
