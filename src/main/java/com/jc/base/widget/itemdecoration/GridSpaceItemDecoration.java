/*
 * Adds spacing around RecyclerView items for three layout types chosen at construction. In list
 * mode (0), every item gets side and bottom space and only the first item gets top space. In grid
 * (1) and staggered (2) modes, the span count is read from the layout manager on each call, then
 * applyGridOffsets splits the horizontal space by column so every column loses the same total
 * width. headerCount starts at 0 and is subtracted from adapter positions before columns and rows
 * are worked out.
 */
package com.jc.base.widget.itemdecoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * @category 网格布局间距
 * 特点：当上下左右设置间距相同时，有添加分割线的效果
 */
public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {

    public int spanCount;
    public int space;
    public int headerCount;
    public boolean isNeedTopDivider;//是否需要添加顶部间距
    /**
     * Any value other than 0, 1 or 2 leaves the offsets untouched.
     */
    public int layoutType;//0-list,1-grid,2-staggered

    public GridSpaceItemDecoration(int space, boolean isNeedTopDivider,int layoutType) {
        this.space = space;
        headerCount = 0;
        this.isNeedTopDivider = isNeedTopDivider;
        this.layoutType=layoutType;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        switch (layoutType){
            case 0:
                outRect.left = space;
                outRect.right = space;
                outRect.bottom = space;
                int itemPosition = parent.getChildLayoutPosition(view);
                // Only position 0 gets a top inset; each later item relies on the bottom inset of
                // the item above, so gaps are not doubled.
                outRect.top = itemPosition==0 ?space:0;
                break;
            case 1:
                GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
                spanCount = layoutManager.getSpanCount();
                applyGridOffsets(outRect,view,parent);
                break;
            case 2:
                StaggeredGridLayoutManager staggeredLayoutManager = (StaggeredGridLayoutManager) parent.getLayoutManager();
                spanCount = staggeredLayoutManager.getSpanCount();
                applyGridOffsets(outRect,view,parent);
                break;
        }
    }

    public final void applyGridOffsets(Rect outRect,View view,RecyclerView parent){
        int position = parent.getChildAdapterPosition(view) - headerCount; // item position
        if (headerCount != 0 && position == -headerCount) {
            // 头部局部刷新情况剔除
            return;
        }
        // In a grid the column comes from the position alone, so every item is assumed to take
        // exactly one span; a staggered grid gives the span the item was laid out in.
        int column = layoutType == 2 ? ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex() : position % spanCount; // item column
        if (isNeedTopDivider) {
            // 需要设置顶部分割线
            outRect.left = space - column * space / spanCount;
            outRect.right = (column + 1) * space / spanCount;
            if (position < spanCount) {
                outRect.top = space;
            }
            outRect.bottom = space;
        } else {
            // 不需要设置顶部分割线
            outRect.left = column * space / spanCount;
            outRect.right = space - (column + 1) * space / spanCount;
            if (position >= spanCount) {
                outRect.top = space;
            }
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

}
