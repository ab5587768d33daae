package com.jc.base.mvp.list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jc.base.R;

public class BaseMvpListFragment_ViewBinding implements Unbinder {
  public BaseMvpListFragment_ViewBinding(BaseMvpListFragment target, View source) {
    // Throws if the id is missing or the view is not a RecyclerView.
    RecyclerView recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    throw null;
  }

  @Override
  public void unbind() {
    throw new IllegalStateException("Bindings already cleared.");
  }
}
