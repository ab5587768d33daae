/*
 * Sets and clears the five view fields of a BaseMvpSmartListFragment from a root view. The
 * constructor looks up each view by id in source and casts it to the matching type; a missing id
 * makes the Utils lookup throw with the field name in the message. unbind clears its target
 * reference before nulling the fields, so a second call throws IllegalStateException.
 */
package com.jc.base.mvp.smartlist;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jc.base.R;
import com.jc.base.widget.AppToolBar;
import com.jc.base.widget.refresh.PullDownLoadHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class BaseMvpSmartListFragment_ViewBinding implements Unbinder {
  public BaseMvpSmartListFragment target;

  public BaseMvpSmartListFragment_ViewBinding(BaseMvpSmartListFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smart_refresh_layout, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
    target.appToolBar = Utils.findRequiredViewAsType(source, R.id.appToolBar, "field 'appToolBar'", AppToolBar.class);
    // The split line needs no cast because the field is a plain View.
    target.splitLine = Utils.findRequiredView(source, R.id.split_line, "field 'splitLine'");
    target.refreshHeader = Utils.findRequiredViewAsType(source, R.id.refresh_header, "field 'refreshHeader'", PullDownLoadHeader.class);
  }

  @Override
  public void unbind() {
    BaseMvpSmartListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.smartRefreshLayout = null;
    target.appToolBar = null;
    target.splitLine = null;
    target.refreshHeader = null;
  }
}
