/*
 * Activity base that builds its presenter in processLogic, attaches itself as that presenter's
 * view, and detaches it again in onDestroy; it also hands out the RxLifecycle transformer through
 * getBindLifecycle.
 */
package com.fenlerel.bookview.mvp;

import com.trello.rxlifecycle3.LifecycleTransformer;

public abstract class BaseMVPActivity<T extends BaseContract.BasePresenter> extends BaseActivity implements IBindLifecycle {
    public T mPresenter;

    public abstract T bindPresenter();

    /**
     * 保存 Presenter 并把当前 view 绑定给它
     * @param presenter 本地的persenter
     */
    private void attachView(T presenter){
        mPresenter = presenter;
        mPresenter.attachView(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Relies on processLogic having already set mPresenter.
        mPresenter.detachView();
    }

    @Override
    public <T> LifecycleTransformer<T> getBindLifecycle() {
        return bindToLifecycle();
    }
    @Override
    public void processLogic() {
        attachView(bindPresenter());
    }
}
