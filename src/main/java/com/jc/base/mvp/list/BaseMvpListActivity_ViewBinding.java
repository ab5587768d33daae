/*
 * Binds the list activity's view fields from a source view and clears them again on unbind. Each
 * lookup is required, so a missing id or wrong view type throws during binding.
 */
package com.jc.base.mvp.list;

import android.view.View;
import android.view.ViewStub;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jc.base.R;
import com.jc.base.widget.refresh.PullDownLoadHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class BaseMvpListActivity_ViewBinding implements Unbinder {
  public BaseMvpListActivity target;

  @UiThread
  public BaseMvpListActivity_ViewBinding(BaseMvpListActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SmartRefreshLayout.class);
    target.pullDownHeader = Utils.findRequiredViewAsType(source, R.id.pullDownHeader, "field 'pullDownHeader'", PullDownLoadHeader.class);
    target.topViewStub = Utils.findRequiredViewAsType(source, R.id.topViewStub, "field 'topViewStub'", ViewStub.class);
    // Bound as a plain View with no type check.
    target.splitLine = Utils.findRequiredView(source, R.id.splitLine, "field 'splitLine'");
  }

  @Override
  public void unbind() {
    BaseMvpListActivity target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.swipeRefreshLayout = null;
    target.pullDownHeader = null;
    target.topViewStub = null;
    target.splitLine = null;
  }
}
