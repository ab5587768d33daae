/*
 * Gives the adapter library's load-more footer its layout and the view ids for its loading, failed
 * and end states, and keeps the end view shown rather than gone.
 */
package com.jc.base.widget.refresh;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.jc.base.R;

public class ListLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.item_load_more;
    }

    @Override
    public int getLoadingViewId() {
        return R.id.loading_lay;
    }

    @Override
    public int getLoadFailViewId() {
        return R.id.load_more_failed_lay;
    }

    @Override
    public int getLoadEndViewId() {
        return R.id.load_more_finish_lay;
    }

    @Override
    public boolean isLoadEndGone() {
        return false;
    }
}
