/*
 * Base holder that inflates the layout a subclass supplies, without attaching it to the parent,
 * and keeps the view and its context for later lookups. createItemView must run before findById,
 * getItemView or getContext, because those methods read the fields it sets.
 */
package com.fenlerel.bookview.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;

public abstract class ViewHolderImpl<T> implements IViewHolder<T> {

    public View view;

    public Context context;

    @Override
    public View createItemView(ViewGroup parent) {
        view = LayoutInflater.from(parent.getContext()).inflate(getItemLayoutId(), parent, false);
        context = parent.getContext();
        return view;
    }

    @Override
    public void onClick() {

    }

    @LayoutRes
    public abstract int getItemLayoutId();

    public <V extends View> V findById(@IdRes int id) {
        return view.findViewById(id);
    }

    public Context getContext() {
        return context;
    }

    public View getItemView() {
        return view;
    }
}
