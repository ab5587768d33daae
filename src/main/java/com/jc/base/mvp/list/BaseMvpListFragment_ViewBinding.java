/*
 * Binder for the list fragment: the constructor requires a recycler view in source, failing if it
 * is absent, and unbind clears the target once, throwing on a second call.
 */
package com.jc.base.mvp.list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jc.base.R;

public class BaseMvpListFragment_ViewBinding implements Unbinder {
  private BaseMvpListFragment target;

  public BaseMvpListFragment_ViewBinding(BaseMvpListFragment target, View source) {
    this.target = target;

    RecyclerView recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
  }
}
