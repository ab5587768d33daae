/*
 * Runs a paged book search through SearchServer.searchBooks with ten results per page:
 * searchResult starts over at page 1 and loadMore asks for the next page. mCurrentPage is the
 * state shared by the two, and showResult gets the page number so the view can tell a fresh first
 * page from an appended one. A failed load-more steps the page back, so the same page is asked for
 * again next time.
 */
package com.fenlerel.rmbook.module.search.presenter;

import com.jc.base.mvp.BaseMvpPresenter;
import com.jc.base.network.HttpResponseObserver;
import com.jc.base.network.RetrofitFactory;
import com.jc.base.util.ToastUtils;
import com.fenlerel.rmbook.contract.ISearchResultPresenter;
import com.fenlerel.rmbook.model.bean.SearchResultBean;
import com.fenlerel.rmbook.module.search.SearchResultFragment;
import com.fenlerel.rmbook.net.SearchServer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SearchResultPresenter
        extends BaseMvpPresenter<SearchResultFragment>
        implements ISearchResultPresenter {

    public static final int PAGE_PER_COUNT = 10;
    /**
     * One-based page counter, read inside the callbacks when they run, not when the request was
     * made.
     */
    public int mCurrentPage = 1;

    @Override
    public void start() {
    }

    @Override
    public void searchResult(final String word) {
        // Resetting before the request makes every new word begin at the first page.
        mCurrentPage = 1;
        getView().showLoading();

        RetrofitFactory.instance.retrofit.create(SearchServer.class)
                .searchBooks(word, mCurrentPage, PAGE_PER_COUNT)
                .compose(getView().bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpResponseObserver<SearchResultBean>() {
                    @Override
                    public void onFailed(int httpReturnCode, String errorMsg) {
                        getView().hideLoading();
                        ToastUtils.show(errorMsg);
                        // Which failure hook fires depends on mCurrentPage at callback time; after
                        // the reset above it is 1 unless a loadMore ran in between.
                        if (mCurrentPage > 1) {
                            getView().onLoadMoreDataFailed();
                        } else if (mCurrentPage == 1) {
                            getView().onLoadFirstPageFailed();
                        }
                    }

                    @Override
                    public void onSuccess(SearchResultBean response) {
                        getView().hideLoading();

                        getView().showResult(mCurrentPage, response.getGridData());
                    }
                });
    }

    @Override
    public void loadMore(final String word) {
        // Incremented before sending, so the request uses the new page; for example, after page 1
        // has loaded this asks for page 2.
        mCurrentPage += 1;
        RetrofitFactory.instance.retrofit.create(SearchServer.class)
                .searchBooks(word, mCurrentPage, PAGE_PER_COUNT)
                .compose(getView().bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpResponseObserver<SearchResultBean>() {
                    @Override
                    public void onFailed(int httpReturnCode, String errorMsg) {
                        getView().hideLoading();
                        if (mCurrentPage > 1) {
                            getView().onLoadMoreDataFailed();
                        } else if (mCurrentPage == 1) {
                            getView().onLoadFirstPageFailed();
                        }
                        // Rolls back the increment after the view is told, so a failed page 2
                        // leaves the counter at 1 and the next loadMore retries page 2. Unlike the
                        // first-page search, no toast is shown here.
                        mCurrentPage -= 1;
                    }

                    @Override
                    public void onSuccess(SearchResultBean response) {
                        getView().hideLoading();

                        getView().showResult(mCurrentPage, response.getGridData());
                    }
                });

    }

}
