/*
 * Fetches a book's share data, chapter list and chapter texts for the reading view. Each request
 * runs on an IO thread, is bound to the view's lifecycle and reports back on the main thread.
 * loadCategory falls back to chapters stored in BookRepository when its request fails. loadChapter
 * downloads every chapter not yet cached, stores the text in BookRepository and calls
 * finishChapter once for each chapter that becomes available.
 */
package com.fenlerel.bookview.view;

import com.jc.base.network.HttpResponseObserver;
import com.jc.base.network.RawResponseData;
import com.jc.base.network.RetrofitFactory;
import com.jc.base.util.ToastUtils;
import com.fenlerel.bookview.model.bean.BookChapterBean;
import com.fenlerel.bookview.model.bean.BookShareBean;
import com.fenlerel.bookview.model.bean.ChapterInfoBean;
import com.fenlerel.bookview.model.local.BookRepository;
import com.fenlerel.bookview.mvp.RxPresenter;
import com.fenlerel.bookview.net.BookApi;
import com.fenlerel.bookview.utils.BookManager;
import com.fenlerel.bookview.widget.page.TxtChapter;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class ReadPresenter extends RxPresenter<ReadContract.View>
        implements ReadContract.Presenter {
    public static final String TAG = "ReadPresenter";
    /**
     * Disposable of the most recently subscribed chapter request; each new chapter request
     * replaces it.
     */
    public Disposable mChapterSub;

    @Override
    public void getShareData(String bookId) {
        RetrofitFactory.INSTANCE.retrofit.create(BookApi.class)
                .getBookShareData(bookId)
                .subscribeOn(Schedulers.io())
                .compose(mView.<RawResponseData<BookShareBean>>getBindLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpResponseObserver<BookShareBean>() {
                    @Override
                    public void onFailed(int code, String msg) {
                        ToastUtils.show(msg);
                    }

                    @Override
                    public void onSuccess(BookShareBean data) {
                        // A successful response without data produces no view call.
                        if (data != null) {
                            mView.onGetShareData(data);
                        }
                    }
                });
    }

    @Override
    public void loadCategory(String bookId) {
        RetrofitFactory.INSTANCE.retrofit.create(BookApi.class)
                .getBookChapters(bookId)
                .subscribeOn(Schedulers.io())
                .compose(mView.<RawResponseData<List<BookChapterBean>>>getBindLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpResponseObserver<List<BookChapterBean>>() {
                    @Override
                    public void onFailed(int code, String msg) {
                        ToastUtils.show(msg);
                        // On failure the chapter list is read from local storage instead, so the
                        // view gets showCategory on both paths.
                        List<BookChapterBean> beans = BookRepository.getInstance().getBookChapters(bookId);
                        mView.showCategory(beans);
                    }

                    @Override
                    public void onSuccess(List<BookChapterBean> data) {
                        mView.showCategory(data);
                    }
                });
    }

    @Override
    public void loadChapter(final String bookId, List<TxtChapter> bookChapters) {
        int size = bookChapters.size();
        // Disposes the tracked request from an earlier call before starting new ones.
        if (mChapterSub != null) {
            mChapterSub.dispose();
        }
        for (int i = 0; i < size; i++) {
            // 判断文件是否已经下载
            if (BookManager.isChapterCached(bookId, bookChapters.get(i).getTitle())) {
                mView.finishChapter();
            } else {
                final TxtChapter bookChapter = bookChapters.get(i);
                // Requests for all uncached chapters start in this loop and run at the same time.
                // Their finishChapter calls arrive in completion order, not list order.
                RetrofitFactory.INSTANCE.retrofit.create(BookApi.class)
                        .getChapterInfoById(bookChapter.getLink())
                        .subscribeOn(Schedulers.io())
                        .compose(mView.<RawResponseData<ChapterInfoBean>>getBindLifecycle())
                        .map(new Function<RawResponseData<ChapterInfoBean>, Boolean>() {
                            @Override
                            public Boolean apply(RawResponseData<ChapterInfoBean> data) throws Exception {
                                if (data.code == 200 && data.data != null) {
                                    // 存储章节
                                    ChapterInfoBean infoBean = data.data;
                                    String content = infoBean.content;
                                    // Turns each "<br/>" into "\r\n" before storing, so "a<br/>b"
                                    // is saved as "a\r\nb".
                                    content = content.replace("<br/>", "\r\n");
                                    BookRepository.getInstance()
                                            .saveChapterInfo(bookId, bookChapter.getTitle(), content);
                                    return true;
                                }
                                return false;
                            }
                        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mChapterSub = d;
                    }

                    @Override
                    public void onNext(Boolean b) {
                        if (b) {
                            mView.finishChapter();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }
        }
    }

    @Override
    public void detachView() {
        super.detachView();
        // Also stops the tracked chapter request once the view is detached.
        if (mChapterSub != null) {
            mChapterSub.dispose();
        }
    }
}
