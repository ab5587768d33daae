/*
 * Base fragment that gives a presenter-driven, paged list the same pull-to-refresh and load-more
 * handling as the activity version. initView builds SimpleListAdapter over the subclass's row
 * layout and binder, then registers this fragment for refresh and load-more. Those events call the
 * presenter, whose results come back through the onRefreshList and onLoadMoreList callbacks that
 * update the adapter. Here the subclass must provide the item click listener and the load-more
 * switch. Both the popup toasts and the empty view are built from getActivity(), so initView needs
 * the fragment to be attached.
 */
package com.jc.base.mvp.smartlist;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jc.base.R;
import com.jc.base.R2;
import com.jc.base.mvp.BaseMvpFragment;
import com.jc.base.widget.AppToolBar;
import com.jc.base.widget.refresh.ListLoadMoreView;
import com.jc.base.widget.refresh.PopupToast;
import com.jc.base.widget.refresh.PullDownLoadHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseMvpSmartListFragment<D, P extends BaseSmartListMvpPresenter> extends BaseMvpFragment<P> implements IBaseSmartListMvpView<D>, OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    @BindView(R2.id.recycler_view)
    public RecyclerView recyclerView;

    @BindView(R2.id.smart_refresh_layout)
    public SmartRefreshLayout smartRefreshLayout;

    @BindView(R2.id.appToolBar)
    public AppToolBar appToolBar;

    @BindView(R2.id.split_line)
    public View splitLine;

    @BindView(R2.id.refresh_header)
    public PullDownLoadHeader refreshHeader;

    /**
     * Null until initView, which every data callback depends on.
     */
    public SimpleListAdapter mAdapter;

    public PopupToast refreshSuccessToast;
    public PopupToast refreshFailedToast;

    @Override
    public int getLayoutId() {
        return R.layout.activity_base_smart_list;
    }

    @Override
    public void initView(View rootView) {

        initRefreshToast();

        // The constructor reads getItemViewId, so the subclass's row layout must be resolvable
        // here.
        mAdapter = new SimpleListAdapter();

        recyclerView.setLayoutManager(getLayoutManager());
        if (getItemDecoration() != null) {
            recyclerView.addItemDecoration(getItemDecoration());
        }

        // setEnableLoadMore below runs after this, so the subclass's isEnableLoadMore decides
        // whether load-more stays on.
        mAdapter.setOnLoadMoreListener(this, recyclerView);
        mAdapter.setEmptyView(getEmptyView());
        mAdapter.setLoadMoreView(new ListLoadMoreView());
        mAdapter.setFooterViewAsFlow(true);
        mAdapter.setHeaderViewAsFlow(true);
        mAdapter.setEnableLoadMore(isEnableLoadMore());
        mAdapter.setOnItemClickListener(getItemClickListener());
        recyclerView.setAdapter(mAdapter);

        smartRefreshLayout.setOnRefreshListener(this);
    }

    public void initRefreshToast() {
        refreshSuccessToast = new PopupToast(
                getActivity(), getResources().getString(R.string.refresh_success), 1, false);
        refreshFailedToast = new PopupToast(
                getActivity(), getResources().getString(R.string.refresh_failed), 1, true);
    }

    public View getEmptyView() {
        return View.inflate(getActivity(), R.layout.no_data_empty_view, null);
    }

    public abstract RecyclerView.LayoutManager getLayoutManager();

    public RecyclerView.ItemDecoration getItemDecoration() {
        return null;
    }

    /**
     * Must be supplied; returning null leaves rows without a click handler.
     */
    public abstract BaseQuickAdapter.OnItemClickListener getItemClickListener();

    public abstract boolean isEnableLoadMore();

    public abstract void adapterConvert(BaseViewHolder holder, D item);

    public abstract int getItemViewId();

    public BaseQuickAdapter getBaseAdapter() {
        return mAdapter;
    }

    public void hideToolbar() {
        appToolBar.setVisibility(View.GONE);
        splitLine.setVisibility(View.GONE);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // The presenter resets its page counter to 1 and fetches the first page.
        getPresenter().refreshList();
    }

    @Override
    public void onLoadMoreRequested() {
        getPresenter().loadMoreList();
    }

    @Override
    public void onRefreshList(List<D> list) {
        smartRefreshLayout.finishRefresh(true);
        // Swaps in the new list, dropping any pages appended by load-more.
        mAdapter.setNewData(list);
    }

    @Override
    public void onRefreshListEmpty() {
        smartRefreshLayout.finishRefresh();
        // Ends load-more so an empty first page triggers no further page requests.
        mAdapter.loadMoreEnd();
        mAdapter.setNewData(new ArrayList<>());
    }

    @Override
    public void onRefreshListError(String error) {
        // Finishes the header as failed and ends load-more, then shows the failure popup anchored
        // at the refresh header.
        smartRefreshLayout.finishRefresh(false);
        mAdapter.loadMoreEnd();
        refreshFailedToast.showAtAnchor(refreshHeader);
    }

    @Override
    public void onLoadMoreList(List<D> list) {
        // Clears the footer's loading state so reaching the end again can request the next page.
        mAdapter.loadMoreComplete();
        mAdapter.addData(list);
    }

    @Override
    public void onLoadMoreListEmpty() {
        mAdapter.loadMoreEnd();
    }

    @Override
    public void onLoadMoreListError(String error) {
        // The footer shows the failure; the presenter kept its page number, so a retry fetches the
        // same page.
        mAdapter.loadMoreFail();
    }

    /**
     * An inner class, so it can call the fragment's getItemViewId and adapterConvert.
     */
    public class SimpleListAdapter extends BaseQuickAdapter<D, BaseViewHolder> {

        public SimpleListAdapter() {
            super(getItemViewId());
        }

        @Override
        public void convert(BaseViewHolder helper, D item) {
            adapterConvert(helper, item);
        }
    }
}
