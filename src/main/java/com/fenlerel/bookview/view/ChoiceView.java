/*
 * Horizontal row holding a text label and a check-mark image that starts hidden, with 16dp side
 * padding and 4dp top and bottom padding. setImage shows or hides the mark and marks the label as
 * selected, which drives the label's color selector.
 */
package com.fenlerel.bookview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.fenlerel.bookview.R;
import com.fenlerel.bookview.utils.ScreenUtils;

public class ChoiceView extends LinearLayout {

    public AppCompatTextView tvContent;
    public AppCompatImageView imgPoint;

    public ChoiceView(Context context) {
        this(context, null);
    }

    public ChoiceView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChoiceView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        tvContent = new AppCompatTextView(context);
        tvContent.setTextColor(getResources().getColor(R.color.selector_btn_read_setting));
        tvContent.setTextAppearance(context, R.style.voice_read_style_text);

        imgPoint = new AppCompatImageView(context);
        imgPoint.setImageResource(R.drawable.select_blue3x);
        imgPoint.setVisibility(GONE);

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        addView(tvContent);
        addView(imgPoint);
        setPadding(ScreenUtils.dpToPx(16), ScreenUtils.dpToPx(4),
                ScreenUtils.dpToPx(16), ScreenUtils.dpToPx(4));
    }

    public void setText(int res) {
        tvContent.setText(res);
    }

    public void setText(String res) {
        tvContent.setText(res);
    }

    /**
     * Both steps move together, so through this method the mark is visible exactly when the label
     * is selected.
     */
    public void setImage(boolean enable) {
        imgPoint.setVisibility(enable ? VISIBLE : GONE);
        tvContent.setSelected(enable);
    }

    /**
     * Only the label's selected state changes. super is not called, so the row keeps its own
     * selected state and the mark's visibility is left as it was.
     */
    @Override
    public void setSelected(boolean isSelected) {
        tvContent.setSelected(isSelected);
    }
}
