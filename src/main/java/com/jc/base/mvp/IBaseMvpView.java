package com.jc.base.mvp;

/**
 * View 基类
 */
public interface IBaseMvpView<P> extends IView{

}
