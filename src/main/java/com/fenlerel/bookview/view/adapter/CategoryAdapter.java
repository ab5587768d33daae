/*
 * Adapts a list of TxtChapter items for a chapter list that can be shown in reverse order and
 * marks the row of the selected chapter. When reverse is set, row positions are mirrored to data
 * indexes, so getItem and getView agree on which chapter a row shows. setChapter, setReverse and
 * toggle each store their value and then refresh the whole list.
 */
package com.fenlerel.bookview.view.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.fenlerel.bookview.view.viewholder.CategoryHolder;
import com.fenlerel.bookview.widget.page.TxtChapter;

public class CategoryAdapter extends EasyAdapter<TxtChapter> {

    public boolean reverse = false;
    public int currentChapterIndexSelected = 0;

    public CategoryAdapter() {
        super();
    }

    public void setChapter(int currentChapterIndex) {
        this.currentChapterIndexSelected = currentChapterIndex;
        notifyDataSetChanged();
    }

    /**
     * Mirrors a row position when reversed: with 10 items, row 0 maps to index 9 and row 9 maps to
     * index 0.
     */
    public int getCurrentPositionIndex(int position) {
        return reverse ? getItemSize() - position - 1 : position;
    }

    public int getCurrentChapterIndex() {
        return currentChapterIndexSelected;
    }

    public int getCurrentChapterByPosition(int position) {
        return reverse ? (getItemSize() - position - 1) : position;
    }

    public void setReverse(boolean reverse) {
        this.reverse = reverse;
        notifyDataSetChanged();
    }

    public boolean getReverse() {
        return reverse;
    }

    @Override
    public IViewHolder<TxtChapter> onCreateViewHolder(int viewType) {
        return new CategoryHolder();
    }

    @Override
    public TxtChapter getItem(int position) {
        position = reverse ? getCurrentPositionIndex(position) : position;
        return super.getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The CategoryHolder kept in the view's tag is flagged as selected when the row's mirrored
        // index equals the stored chapter index, so the comparison is between data indexes, not
        // row positions.
        View view = super.getView(position, convertView, parent);
        ((CategoryHolder) view.getTag()).setSelectedChapter(getCurrentChapterByPosition(position) == currentChapterIndexSelected);
        return view;
    }

    public void toggle() {
        setReverse(!reverse);
    }
}
