// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library): AbstractExpandableItem, the base of a group
// row whose children are of type T; subclasses give the level.
package com.chad.library.adapter.base.entity;

public abstract class AbstractExpandableItem<T> implements IExpandable<T> {
}
