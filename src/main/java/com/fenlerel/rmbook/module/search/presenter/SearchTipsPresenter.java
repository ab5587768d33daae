/*
 * Fetches search suggestions for a partly typed word from SearchServer and hands the list to
 * SearchTipsFragment. The call runs on the io scheduler, is bound to the view's lifecycle and
 * reports back on the main thread.
 */
package com.fenlerel.rmbook.module.search.presenter;

import com.jc.base.mvp.BaseMvpPresenter;
import com.jc.base.network.HttpResponseObserver;
import com.jc.base.network.RetrofitFactory;
import com.jc.base.util.ToastUtils;
import com.fenlerel.rmbook.contract.ISearchTipsPresenter;
import com.fenlerel.rmbook.module.search.SearchTipsFragment;
import com.fenlerel.rmbook.net.SearchServer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class SearchTipsPresenter
        extends BaseMvpPresenter<SearchTipsFragment>
        implements ISearchTipsPresenter {

    /**
     * Nothing is loaded at start; tips are fetched only when getSearchTips is called with a word.
     */
    @Override
    public void start() {
    }

    @Override
    public void getSearchTips(String word) {

        RetrofitFactory.instance.retrofit.create(SearchServer.class)
                .getSearchTips(word)
                .compose(getView().bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpResponseObserver<List<String>>() {
                    @Override
                    public void onFailed(int httpReturnCode, String errorMsg) {
                        // A failure only shows the server message; the view keeps whatever tips it
                        // already had.
                        ToastUtils.show(errorMsg);
                    }

                    @Override
                    public void onSuccess(List<String> response) {
                        getView().showSearchTips(response);
                    }
                });
    }

}
