/*
 * Declares the presenter and view contracts that pair presenters with lifecycle-bound views.
 */
package com.fenlerel.bookview.mvp;

public interface BaseContract {
    interface BasePresenter<T>{
        void attachView(T view);
        void detachView();
    }


    interface BaseView extends IBindLifecycle{
        void showError();
        void complete();
    }


}
