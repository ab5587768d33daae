/*
 * Wraps an IViewHolder in a RecyclerView holder and calls its initView at construction, so the
 * item view must already exist by then.
 */
package com.fenlerel.bookview.view.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ReadBaseViewHolder<T> extends RecyclerView.ViewHolder {

    public IViewHolder<T> holder;

    public ReadBaseViewHolder(View itemView, IViewHolder<T> holder) {
        super(itemView);
        this.holder = holder;
        holder.initView();
    }
}
