/*
 * List fragment base: MVP fragment, list view contract and refresh listener, with no added
 * members.
 */
package com.jc.base.mvp.list;

import com.jc.base.mvp.BaseMvpFragment;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

@Deprecated
public abstract class BaseMvpListFragment<D,P extends BaseListMvpPresenter>
        extends BaseMvpFragment<P> implements IBaseListMvpView<D>, OnRefreshListener{
}
