/*
 * Marker view contract for list screens, parameterised by item type.
 */
package com.jc.base.mvp.list;

import com.jc.base.mvp.IBaseMvpView;

@Deprecated
public interface IBaseListMvpView<D> extends IBaseMvpView{

}
