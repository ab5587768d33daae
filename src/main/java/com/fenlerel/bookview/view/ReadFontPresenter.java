/*
 * Loads the font list from the server and passes it to the view. The request runs on an IO thread,
 * is bound to the view's lifecycle and delivers its result on the main thread. A failure shows the
 * server's message as a toast; success calls onGetFontData.
 */
package com.fenlerel.bookview.view;

import com.jc.base.network.HttpResponseObserver;
import com.jc.base.network.RawResponseData;
import com.jc.base.network.RetrofitFactory;
import com.jc.base.util.ToastUtils;
import com.fenlerel.bookview.model.bean.GetFontBean;
import com.fenlerel.bookview.mvp.RxPresenter;
import com.fenlerel.bookview.net.BookApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class ReadFontPresenter extends RxPresenter<ReadFontContract.View>
        implements ReadFontContract.Presenter {

    @Override
    public void getFontData() {
        // mView must already be attached, since it supplies the lifecycle binding and receives the
        // result.
        RetrofitFactory.INSTANCE.retrofit.create(BookApi.class)
                .GetFont()
                .subscribeOn(Schedulers.io())
                .compose(mView.<RawResponseData<List<GetFontBean>>>getBindLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpResponseObserver<List<GetFontBean>>() {
                    @Override
                    public void onFailed(int code, String msg) {
                        ToastUtils.show(msg);
                    }

                    @Override
                    public void onSuccess(List<GetFontBean> data) {
                        mView.onGetFontData(data);
                    }
                });
    }
}
