/*
 * Toolbar whose constructors inflate a layout into the bar itself and clear the stock title, so
 * text set through setMiddleTitle appears in the inflated toolbar_title view rather than the
 * built-in title.
 */
package com.jc.base.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.jc.base.R;

public class AppToolBar extends Toolbar {
    public AppToolBar(Context context) {
        this(context, null);
    }

    public AppToolBar(Context context, AttributeSet attrs) {
        // The one- and two-argument constructors end here and make the background transparent; a
        // direct call to the three-argument constructor keeps whatever background the style gives.
        this(context, attrs, R.attr.toolbarStyle);
        setBackground(new ColorDrawable(Color.TRANSPARENT));

    }

    public AppToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_app_tool_bar, this, true);
        // The empty title keeps the built-in title text blank beside the inflated one.
        setTitle("");
    }


    public void setMiddleTitle(String middleTitle) {
        // The view is looked up on every call rather than cached.
        TextView toolbar_title = findViewById(R.id.toolbar_title);
        toolbar_title.setText(middleTitle);
    }
}
