/*
 * Base activity for a pull-to-refresh, paged list driven by a presenter. initView connects a
 * RecyclerView to SimpleListAdapter, whose rows are bound through the subclass's adapterConvert.
 * It also registers this activity for both pull-down refresh and adapter load-more. Those gestures
 * call the presenter's refreshList and loadMoreList, and the presenter answers through the
 * onRefreshList and onLoadMoreList callbacks. Those callbacks stop the header or footer and then
 * replace or append the adapter data. The bound view fields must already be set when initView
 * runs, because it uses them at once.
 */
package com.jc.base.mvp.smartlist;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jc.base.R;
import com.jc.base.R2;
import com.jc.base.mvp.BaseMvpActivity;
import com.jc.base.widget.AppToolBar;
import com.jc.base.widget.refresh.ListLoadMoreView;
import com.jc.base.widget.refresh.PopupToast;
import com.jc.base.widget.refresh.PullDownLoadHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseMvpSmartListActivity<D, P extends BaseSmartListMvpPresenter> extends BaseMvpActivity<P> implements IBaseSmartListMvpView<D>, OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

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
     * Created in initView and null before it, so getBaseAdapter, showLoading and the data
     * callbacks rely on initView having run.
     */
    public SimpleListAdapter mAdapter;

    public PopupToast refreshSuccessToast;
    public PopupToast refreshFailedToast;

    @Override
    public int getLayoutId() {
        return R.layout.activity_base_smart_list;
    }

    @Override
    public void initView(Bundle savedInstanceState) {

        initRefreshToast();

        // The adapter constructor calls getItemViewId, so the subclass must be able to return its
        // row layout at this point.
        mAdapter = new SimpleListAdapter();

        recyclerView.setLayoutManager(getLayoutManager());
        if (getItemDecoration() != null) {
            recyclerView.addItemDecoration(getItemDecoration());
        }

        // The listener is attached before setEnableLoadMore runs below, so the value of
        // isEnableLoadMore is the final say on whether load-more is active.
        mAdapter.setOnLoadMoreListener(this, recyclerView);
        // The adapter shows this view while its data list is empty, for example after
        // onRefreshListEmpty.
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
                this, getResources().getString(R.string.refresh_success), 1, false);
        refreshFailedToast = new PopupToast(
                this, getResources().getString(R.string.refresh_failed), 1, true);
    }

    /**
     * Inflated with no parent; override to use a different empty layout.
     */
    public View getEmptyView() {
        return View.inflate(this, R.layout.no_data_empty_view, null);
    }

    public abstract RecyclerView.LayoutManager getLayoutManager();

    public RecyclerView.ItemDecoration getItemDecoration() {
        return null;
    }

    public BaseQuickAdapter.OnItemClickListener getItemClickListener() {
        return null;
    }

    public boolean isEnableLoadMore() {
        return false;
    }

    /**
     * Runs for each bound row through SimpleListAdapter.convert.
     */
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
        // The presenter resets its page counter to 1 before fetching.
        getPresenter().refreshList();
    }

    @Override
    public void onLoadMoreRequested() {
        getPresenter().loadMoreList();
    }

    @Override
    public void onRefreshList(List<D> list) {
        smartRefreshLayout.finishRefresh(true);
        // Replaces every row, so a refresh discards pages that earlier load-more calls appended.
        mAdapter.setNewData(list);
    }

    @Override
    public void onRefreshListEmpty() {
        smartRefreshLayout.finishRefresh();
        // Marks load-more as ended so an empty first page does not ask for a second one.
        mAdapter.loadMoreEnd();
        mAdapter.setNewData(new ArrayList<>());
    }

    @Override
    public void onRefreshListError(String error) {
        smartRefreshLayout.finishRefresh(false);
        mAdapter.loadMoreEnd();
        refreshFailedToast.showAtAnchor(refreshHeader);

        // The listener re-runs refreshList, so the status view can retry the first page.
        showStatus(0, view -> {
            getPresenter().refreshList();
        });
    }

    @Override
    public void onLoadMoreList(List<D> list) {
        // Takes the footer out of its loading state so the next scroll to the end can request the
        // following page.
        mAdapter.loadMoreComplete();
        mAdapter.addData(list);
    }

    @Override
    public void onLoadMoreListEmpty() {
        mAdapter.loadMoreEnd();
    }

    @Override
    public void onLoadMoreListError(String error) {
        // The presenter did not advance its page after the failure, so a retry from the footer
        // asks for the same page again.
        mAdapter.loadMoreFail();
        showToast(error);
    }

    @Override
    public void showLoading() {
        // Skips the inherited loading indicator when rows are already shown, so a refresh or
        // load-more keeps the current list visible.
        if (mAdapter.getData().size() > 0) {
            return;
        }
        super.showLoading();
    }

    /**
     * An inner class, so its constructor and convert can call the enclosing activity's
     * getItemViewId and adapterConvert.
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
