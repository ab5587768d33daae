/*
 * Backs the search-history screen: start fires three independent loads and pushes each result to
 * the SearchHistoryFragment view. Two loads come from SearchServer: hot recommended books and hot
 * search words. The third is the stored history from SearchedHistoryModel. The network calls run
 * on the io scheduler, are bound to the view's lifecycle and report back on the main thread, while
 * the history calls use the model's observables without lifecycle binding. Adding a word inserts
 * it and then re-reads the whole history, so the view gets the stored list rather than a locally
 * patched one.
 */
package com.fenlerel.rmbook.module.search.presenter;

import com.jc.base.mvp.BaseMvpPresenter;
import com.jc.base.network.HttpResponseObserver;
import com.jc.base.network.RetrofitFactory;
import com.jc.base.util.ToastUtils;
import com.fenlerel.rmbook.AppApplication;
import com.fenlerel.rmbook.contract.ISearchHistoryPresenter;
import com.fenlerel.rmbook.model.bean.BookBean;
import com.fenlerel.rmbook.model.bean.SearchTextBean;
import com.fenlerel.rmbook.module.search.SearchHistoryFragment;
import com.fenlerel.rmbook.module.search.model.SearchedHistoryModel;
import com.fenlerel.rmbook.net.SearchServer;

import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class SearchHistoryPresenter
        extends BaseMvpPresenter<SearchHistoryFragment>
        implements ISearchHistoryPresenter {

    /**
     * Local store of searched words; every history method in this presenter goes through it.
     */
    public SearchedHistoryModel mSearchModel;

    public SearchHistoryPresenter(AppApplication app) {
        mSearchModel = new SearchedHistoryModel(app);
    }

    /**
     * The three loads are not chained, so each callback updates its own part of the view in
     * whatever order the answers arrive.
     */
    @Override
    public void start() {
        getHotRecommendBooks();
        getHotWord();
        queryHistoryList();
    }

    //热门推荐
    @Override
    public void getHotRecommendBooks() {
        // Both network loads call showLoading, and each of their callbacks calls hideLoading on
        // its own, with no counting between them.
        getView().showLoading();

        RetrofitFactory.instance.retrofit.create(SearchServer.class)
                .getHotRecommendBooks(6)
                .compose(getView().bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpResponseObserver<List<BookBean>>() {
                    // On failure the view shows its failed state for this section and the server
                    // message is toasted.
                    @Override
                    public void onFailed(int httpReturnCode, String errorMsg) {
                        getView().hideLoading();
                        getView().failedHotRecommend();
                        ToastUtils.show(errorMsg);
                    }

                    @Override
                    public void onSuccess(List<BookBean> response) {
                        getView().hideLoading();
                        getView().showHotRecommendBooks(response);
                    }
                });
    }

    //热门搜索词
    @Override
    public void getHotWord() {
        getView().showLoading();
        RetrofitFactory.instance.retrofit.create(SearchServer.class)
                .getHotWords()
                .compose(getView().bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpResponseObserver<List<String>>() {
                    @Override
                    public void onFailed(int httpReturnCode, String errorMsg) {
                        getView().hideLoading();
                        ToastUtils.show(errorMsg);
                        getView().failedHotWords();
                    }

                    @Override
                    public void onSuccess(List<String> response) {
                        getView().hideLoading();
                        getView().showHotWords(response);
                    }
                });
    }

    @Override
    public void addHistoryWord(String word) {
        // The list of ids returned by the insert is ignored; it only triggers the reload in
        // flatMap.
        mSearchModel.insertSearchedText(word)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<List<Long>, ObservableSource<List<SearchTextBean>>>() {
                    @Override
                    public ObservableSource<List<SearchTextBean>> apply(List<Long> longs) {
                        return mSearchModel.getSearchedText();
                    }
                })
                .subscribe(new io.reactivex.functions.Consumer<List<SearchTextBean>>() {
                    @Override
                    public void accept(List<SearchTextBean> history) {
                        getView().showHistory(history);
                    }
                });
    }

    @Override
    public void clearHistory() {
        mSearchModel.clearData();
        // Passing null is how this presenter tells the view the history is now empty; clearData is
        // called without waiting on any result.
        getView().showHistory(null);
    }

    @Override
    public void deleteHistory(SearchTextBean bean) {
        // Only the stored row is removed; the view is not refreshed here.
        mSearchModel.delete(bean);
    }

    @Override
    public void queryHistoryList() {
        mSearchModel.getSearchedText()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<List<SearchTextBean>>() {
                    @Override
                    public void accept(List<SearchTextBean> searchedBookBeans) {
                        // hideLoading is called here too, so the history reply can hide the
                        // indicator started by the network loads.
                        getView().hideLoading();
                        getView().showHistory(searchedBookBeans);
                    }
                });
    }
}
