/*
 * Adds a presenter and shared loading and status UI on top of BaseActivity. The presenter is
 * created only after super.onCreate has already run initView, so initView must not call
 * getPresenter. On destroy, the loading dialog is dismissed and the presenter is released. A
 * single LoadingDialog is created lazily and reused, unless a non-cancelable show forces a fresh
 * one.
 */
package com.jc.base.mvp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.jc.base.R;
import com.jc.base.util.ToastUtils;
import com.jc.base.widget.dialog.LoadingDialog;

/**
 * Activity 基类
 */
public abstract class BaseMvpActivity<P extends BaseMvpPresenter> extends BaseActivity implements IBaseMvpView {

    public static final String TAG = BaseMvpActivity.class.getSimpleName();

    /**
     * Null when createPresenter returns null; getPresenter then throws instead of returning it.
     */
    public P mPresenter;
    public LoadingDialog mLoading;


    /**
     * Creates the dialog on first use only, so every show or hide call shares one instance.
     */
    private LoadingDialog getLoadingDialog(){
        if(mLoading==null){
            mLoading=new LoadingDialog(this);
        }
        return mLoading;
    }

    public abstract P createPresenter();

    public P getPresenter() {
        if (mPresenter == null)
            throw new NullPointerException("have not set presenter");
        else
            return mPresenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is attached to this view before start, so start can already talk to the
        // view.
        mPresenter = createPresenter();
        if (mPresenter != null) {
            mPresenter.attachView(this);
            mPresenter.start();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Order on teardown: hide the dialog, let the presenter run onDestory, then detach it so
        // it holds no view afterwards.
        hideLoading();
        if (mPresenter != null) {
            mPresenter.onDestory();
            mPresenter.detachView();
        }
        if (mLoading!= null){
            mLoading.dismiss();
        }
    }

    public void showToast(String msg) {
        ToastUtils.show(msg);
    }

    public void showLoading() {
        // Returns early when the dialog is already up, so repeated calls never stack dialogs.
        if(getLoadingDialog().isShowing())
            return;
        getLoadingDialog().showCancelable();
    }

    public void showLoadingNoCancelable() {
        // A dialog already showing may be cancelable, so it is dismissed and discarded and a new
        // one is built and shown as non-cancelable.
        if(mLoading!=null&&mLoading.isShowing()){
            mLoading.dismiss();
            mLoading=null;
        }
        getLoadingDialog().showNonCancelable();
    }

    public void hideLoading() {
        getLoadingDialog().dismiss();
    }

    /**
     * type 1 adds an empty-data view that stays in place; type 0 adds an error view that removes
     * itself on click after calling listener; any other value does nothing.
     */
    public void showStatus(int type, View.OnClickListener listener) {
        if (type==1){
            // 空数据
            View empty= LayoutInflater.from(mContext).inflate(R.layout.no_data_empty_view,rootView,false);
            rootView.addView(empty);
        }else if (type==0){
            // 网络错误，点击后移除
            final View errorView= LayoutInflater.from(mContext).inflate(R.layout.common_error_layout,rootView,false);
            rootView.addView(errorView);
            errorView.setOnClickListener(v -> {
                if (listener!=null){
                    listener.onClick(errorView);
                }
                rootView.removeView(errorView);
            });
        }

    }
}
