/*
 * Puts a chapter's title into a row of the drawer. The row's text colour depends on whether the
 * row is selected and on the night-mode setting read at the time of the call.
 */
package com.fenlerel.bookview.view.viewholder;

import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fenlerel.bookview.R;
import com.fenlerel.bookview.model.local.ReadSettingManager;
import com.fenlerel.bookview.view.adapter.ViewHolderImpl;
import com.fenlerel.bookview.widget.page.TxtChapter;

/**
 * One chapter row of the reader's drawer; the current chapter is shown selected.
 */
public class CategoryHolder extends ViewHolderImpl<TxtChapter> {

    public TextView mTvChapter;

    @Override
    public void initView() {
        mTvChapter = findById(R.id.category_tv_chapter);
    }

    @Override
    public void onBind(TxtChapter value, int pos) {
        // Binding sets only the title. The selected state and colour come from setSelectedChapter,
        // which must be called separately.
        mTvChapter.setText(value.getTitle());
    }

    /**
     * Night mode greys the rows that are not selected.
     */
    public void setSelectedChapter(boolean selected) {
        mTvChapter.setSelected(selected);
        // In night mode an unselected row gets a fixed grey. In every other case a colour state
        // list is used, which follows the selected state set on the line above.
        if (!selected && ReadSettingManager.getInstance().isNightMode()) {
            mTvChapter.setTextColor(ContextCompat.getColor(getContext(), R.color.reader_night_text));
        } else {
            mTvChapter.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.reader_category_text));
        }
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_category;
    }
}
