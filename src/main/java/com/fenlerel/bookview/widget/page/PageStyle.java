/*
 * Pairs each reader background with its text colour, both held as colour resource IDs fixed per
 * constant; callers read them through the two getters and must resolve the IDs to real colours
 * themselves.
 */
package com.fenlerel.bookview.widget.page;

import androidx.annotation.ColorRes;

import com.fenlerel.bookview.R;

/**
 * The page backgrounds the reader offers, each with its text colour (colour resources).
 */
public enum PageStyle {
    BG_0(R.color.nb_read_font_1, R.color.nb_read_bg_1),
    BG_1(R.color.nb_read_font_2, R.color.nb_read_bg_2),
    BG_2(R.color.nb_read_font_3, R.color.nb_read_bg_3),
    BG_3(R.color.nb_read_font_4, R.color.nb_read_bg_4),
    BG_4(R.color.nb_read_font_5, R.color.nb_read_bg_5),
    NIGHT(R.color.nb_read_font_night, R.color.nb_read_bg_night);

    private final int fontColor;
    private final int bgColor;

    /**
     * The font colour comes first, so each constant lists its font resource before its background
     * resource.
     */
    PageStyle(@ColorRes int fontColor, @ColorRes int bgColor) {
        this.fontColor = fontColor;
        this.bgColor = bgColor;
    }

    public int getFontColor() {
        return fontColor;
    }

    public int getBgColor() {
        return bgColor;
    }
}
