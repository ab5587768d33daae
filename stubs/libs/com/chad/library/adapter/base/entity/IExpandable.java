// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library): IExpandable, a group row that tells its level.
package com.chad.library.adapter.base.entity;

public interface IExpandable<T> {
    int getLevel();
}
