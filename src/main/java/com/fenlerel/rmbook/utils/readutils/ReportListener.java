/*
 * Sends a book report to the server when an item in a bottom-sheet dialog is clicked, posting the
 * book id and the report type fixed at construction. The request runs on an IO thread and its
 * result is handled on the main thread, with success and failure each shown as a toast.
 */
package com.fenlerel.rmbook.utils.readutils;

import android.content.Context;

import com.jc.base.network.HttpResponseObserver;
import com.jc.base.network.RetrofitFactory;
import com.jc.base.util.ToastUtils;
import com.jc.base.widget.dialog.IOSBottomSheetDialog;
import com.fenlerel.bookview.net.BookApi;
import com.fenlerel.rmbook.R;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportListener implements IOSBottomSheetDialog.OnSheetItemClickListener {

    public String mBookId;
    public int type;
    public Context mContext;
    public ReportListener(int type, String bookid, Context context) {
        mBookId = bookid;
        mContext = context;
        this.type = type;
    }

    @Override
    public void onClick(int which) {
        // The clicked index which is not sent, so every item of the sheet reports the same type.
        Map<String, String> map = new HashMap<>(4);
        map.put("type", String.valueOf(type));
        map.put("book_id", mBookId);
        RetrofitFactory.instance.retrofit.create(BookApi.class)
                .reportBook(map)
                .compose(((RxAppCompatActivity) mContext).bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpResponseObserver<List<Integer>>() {
                    @Override
                    public void onSuccess(List<Integer> integers) {
                        ToastUtils.showToast(mContext.getResources().getString(R.string.report_success));
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        ToastUtils.showToast(msg);
                    }
                });
    }
}
