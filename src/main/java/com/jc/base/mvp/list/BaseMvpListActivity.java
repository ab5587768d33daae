/*
 * Builds a list screen on a fixed layout. Pull-to-refresh calls the presenter's refresh, and the
 * adapter's load-more calls its loadMore. Subclasses supply the item layout, the item binding and
 * any extra setup of the RecyclerView. The loading dialog is shown only while the list is empty.
 */
package com.jc.base.mvp.list;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jc.base.R;
import com.jc.base.mvp.BaseMvpActivity;
import com.jc.base.widget.refresh.ListLoadMoreView;
import com.jc.base.widget.refresh.PopupToast;
import com.jc.base.widget.refresh.PullDownLoadHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

@Deprecated
public abstract class BaseMvpListActivity<D, P extends BaseListMvpPresenter> extends BaseMvpActivity<P> implements IBaseListMvpView<D>, OnRefreshListener {
    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;
    @BindView(R.id.swipeRefreshLayout)
    public SmartRefreshLayout swipeRefreshLayout;

    @BindView(R.id.pullDownHeader)
    public PullDownLoadHeader pullDownHeader;

    @BindView(R.id.topViewStub)
    public ViewStub topViewStub;
    @BindView(R.id.splitLine)
    public View splitLine;


    /**
     * Created in initView; showLoading reads its data.
     */
    public SimpleListAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_simple_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // initView runs inside BaseActivity.onCreate before the presenter exists; the listeners
        // call getPresenter only later, on user action.
        swipeRefreshLayout.setOnRefreshListener(this);
        adapter = new SimpleListAdapter();
        adapter.setLoadMoreView(new ListLoadMoreView());
        adapter.setOnLoadMoreListener(() -> {
            getPresenter().loadMore();

        }, recyclerView);
        recyclerView.setAdapter(adapter);
        // Called after the adapter is attached, so subclasses can set the layout manager or
        // decorations.
        setupRecyclerView(recyclerView);
        new PopupToast(this, getResources().getString(R.string.refresh_success),
                1, false);
        new PopupToast(this, getResources().getString(R.string.refresh_failed),
                1, true);
    }


    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        getPresenter().refresh();
    }


    public abstract void setupRecyclerView(RecyclerView recyclerView);

    public abstract int getItemViewId();

    public abstract void adapterConvert(BaseViewHolder holder, D item);

    public class SimpleListAdapter extends BaseQuickAdapter<D, BaseViewHolder> {

        private SimpleListAdapter() {
            // getItemViewId is read here during initView, so it must already return a valid
            // layout.
            super(getItemViewId());
        }

        @Override
        public void convert(BaseViewHolder holder, D item) {
            adapterConvert(holder, item);
        }

    }

    @Override
    public void showLoading() {
        // When the list already has items, refresh and load-more show their own indicators, so the
        // dialog appears only for an empty list, for example the first load.
        if (adapter.getData().size() > 0) {
            return;
        }
        super.showLoading();
    }
}
