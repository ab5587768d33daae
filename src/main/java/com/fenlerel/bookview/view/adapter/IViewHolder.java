/*
 * Row holder contract: create the item view, set it up, bind an item at a position, and handle
 * clicks.
 */
package com.fenlerel.bookview.view.adapter;

import android.view.View;
import android.view.ViewGroup;

public interface IViewHolder<T> {

    void initView();

    void onBind(T t, int pos);

    View createItemView(ViewGroup parent);

    void onClick();
}
