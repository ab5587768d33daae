/*
 * Backs a ListView with an in-memory list of items. getView builds a row only when no recycled
 * view is passed in: the subclass's holder creates the view, is stored as the view's tag and is
 * set up once. The item is then bound for every position. Recycled rows reuse the holder found in
 * their tag.
 */
package com.fenlerel.bookview.view.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView adapter whose rows are built and bound by IViewHolder objects kept in the row's tag.
 */
public abstract class EasyAdapter<T> extends BaseAdapter {

    public final List<T> mList = new ArrayList<>();

    public EasyAdapter() {
    }

    public abstract IViewHolder<T> onCreateViewHolder(int viewType);

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IViewHolder<T> holder;
        // initView runs only after the view exists and carries the holder as its tag, and only
        // once per created row.
        if (convertView == null) {
            holder = onCreateViewHolder(getItemViewType(position));
            convertView = holder.createItemView(parent);
            convertView.setTag(holder);
            holder.initView();
        } else {
            holder = (IViewHolder<T>) convertView.getTag();
        }
        holder.onBind(getItem(position), position);
        return convertView;
    }

    public int getItemSize() {
        return mList.size();
    }

    /**
     * Replaces all rows with the given items.
     */
    public void refreshItems(List<T> list) {
        // The items are copied into this adapter's own list, so later changes to the given list
        // are not shown until it is refreshed again.
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }
}
