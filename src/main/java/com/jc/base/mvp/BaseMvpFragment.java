/*
 * Gives fragments the same presenter lifecycle, tied to the fragment's view rather than the
 * fragment itself. Loading calls are forwarded to the host activity's shared dialog. The host must
 * be a BaseMvpActivity, since getMvpActivity casts it. When there is no host, each call does
 * nothing.
 */
package com.jc.base.mvp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.jc.base.R;

public abstract class BaseMvpFragment<P extends BaseMvpPresenter> extends BaseFragment implements IBaseMvpView {

    public static final String TAG = BaseMvpActivity.class.getSimpleName();

    public P mPresenter;

    public abstract P createPresenter();

    /**
     * Unlike the activity version, this may return null.
     */
    public P getPresenter() {
        return mPresenter;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created when the host activity is ready and released in onDestroyView, so each new view
        // gets a new presenter.
        mPresenter = createPresenter();
        if (mPresenter != null) {
            mPresenter.attachView(this);
            mPresenter.start();
        }
    }

    public BaseMvpActivity getMvpActivity(){
        // The cast throws ClassCastException if the host is not a BaseMvpActivity; it returns null
        // when the fragment is detached.
        return (BaseMvpActivity) getActivity();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        hideLoading();
        if (mPresenter != null) {
            mPresenter.onDestory();
            mPresenter.detachView();
        }
    }

    public void showLoading() {
        if(getMvpActivity()!=null)
            getMvpActivity().showLoading();
    }

    public void showLoadingNoCancelable() {
        if (getMvpActivity()!=null)
        getMvpActivity().showLoadingNoCancelable();
    }

    public void hideLoading() {
        if(getMvpActivity()!=null)
            getMvpActivity().hideLoading();
    }

    /**
     * Only the error layout is added, whatever type is, with the fragment's root view as parent; a
     * click runs listener, then removes the view.
     */
    public void showStatus(int type, View.OnClickListener listener) {
        if(getMvpActivity()!=null){
            ViewGroup rootView= (ViewGroup) getView();
            final View errorView= LayoutInflater.from(getAttachedActivity()).inflate(R.layout.common_error_layout,rootView,false);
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
