/*
 * Bottom-anchored action sheet built in stages: the constructor reads the default display and the
 * cancel button's text style, init() inflates the sheet layout and creates the Dialog, addItem()
 * queues labelled items, and show() turns the queue into rows and shows the dialog. init() has to
 * run before show(), since show() uses the cancel button, scroll view, content layout and dialog
 * that init() assigns. Each row's click goes through SheetItemClickListener, which reports the
 * row's 1-based position and dismisses the dialog.
 */
package com.jc.base.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jc.base.R;

import java.util.ArrayList;
import java.util.List;

public class IOSBottomSheetDialog {
    public Context context;
    public Dialog dialog;
    public TextView cancelButton;
    public LinearLayout contentLayout;
    public ScrollView scrollView;
    public Display display;
    /**
     * Applied only to the cancel button in show().
     */
    public SheetItemTextStyle textStyle;
    /**
     * When set, this one object is shared by every item added afterwards; when null each item gets
     * its own default style.
     */
    public SheetItemTextStyle defaultItemStyle;
    public List<SheetItem> items;
    /**
     * When true, rows get middle backgrounds down to a bottom one with no top background, and a
     * lone row gets the bottom background instead of the single one.
     */
    public boolean roundBottom = false;

    public IOSBottomSheetDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        textStyle = new SheetItemTextStyle();
        textStyle.typeface = Typeface.defaultFromStyle(Typeface.NORMAL);
    }

    public IOSBottomSheetDialog init() {
        View view = LayoutInflater.from(context).
                inflate(R.layout.view_actionsheet, null);
        // The width is in pixels, taken from the default display read in the constructor.
        view.setMinimumWidth(display.getWidth());
        scrollView = view.findViewById(R.id.sLayout_content);
        contentLayout = view.findViewById(R.id.lLayout_content);
        TextView txt_title = view.findViewById(R.id.txt_title);
        cancelButton = view.findViewById(R.id.txt_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel dismisses without calling any item listener.
                dialog.dismiss();
            }
        });
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        // Bottom and left gravity with zero x and y offsets pins the window to the bottom-left
        // corner.
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        dialogWindow.setAttributes(lp);
        return this;
    }

    public IOSBottomSheetDialog addItem(String strItem, OnSheetItemClickListener listener) {
        // The style is picked when the item is added, so assigning defaultItemStyle later does not
        // reach items already queued.
        SheetItemTextStyle itemStyle = defaultItemStyle == null ? new SheetItemTextStyle() : defaultItemStyle;
        SheetItem item = new SheetItem(strItem, itemStyle, listener);
        if (items == null) {
            items = new ArrayList<>();
        }
        items.add(item);
        return this;
    }

    public void show() {
        // Sizes are in sp, the unit TextView.setTextSize(float) uses.
        cancelButton.setTextSize(textStyle.textSize);
        cancelButton.setTextColor(textStyle.textColor);
        cancelButton.setTypeface(textStyle.typeface);
        // With no items, the dialog shows only the cancel button.
        if (items != null && items.size() > 0) {
            int size = items.size();
            // From seven items up, the scroll view is fixed at half the display height so the list
            // scrolls; with six or fewer it keeps its layout height.
            if (size >= 7) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
                params.height = display.getHeight() / 2;
                scrollView.setLayoutParams(params);
            }
            // i is 1-based, serving as both the position reported on click and the key for
            // backgrounds: three items give top, middle, bottom, or with roundBottom middle,
            // middle, bottom.
            for (int i = 1; i <= size; i++) {
                SheetItem sheetItem = items.get(i - 1);
                String strItem = sheetItem.text;
                OnSheetItemClickListener listener = sheetItem.listener;
                TextView textView = new TextView(context);
                textView.setText(strItem);
                textView.setTextSize(sheetItem.style.textSize);
                textView.setGravity(Gravity.CENTER);
                int resDrawable = 0;
                if (size == 1) {
                    resDrawable = roundBottom ? R.drawable.actionsheet_bottom_selector : R.drawable.actionsheet_single_selector;
                } else {
                    if (roundBottom) {
                        if (i >= 1 && i < size) {
                            resDrawable = R.drawable.actionsheet_middle_selector;
                        } else {
                            resDrawable = R.drawable.actionsheet_bottom_selector;
                        }
                    } else {
                        if (i == 1) {
                            resDrawable = R.drawable.actionsheet_top_selector;
                        } else if (i < size) {
                            resDrawable = R.drawable.actionsheet_middle_selector;
                        } else {
                            resDrawable = R.drawable.actionsheet_bottom_selector;
                        }
                    }
                }
                textView.setBackgroundResource(resDrawable);
                textView.setTextColor(sheetItem.style.textColor);
                float density = context.getResources().getDisplayMetrics().density;
                textView.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, (int) (56 * density + 0.5f)));
                textView.setOnClickListener(new SheetItemClickListener(this, listener, i));
                // A divider goes before every row except the first, so n rows get n − 1 dividers.
                if (size > 1) {
                    if (i != 1) {
                        View line = new View(context);
                        line.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (.5 * density)));
                        line.setBackgroundColor(context.getResources().getColor(R.color.linebg));
                        contentLayout.addView(line);
                    }
                }
                contentLayout.addView(textView);
            }
        }
        dialog.show();
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    /**
     * Default text settings; rows in show() use only textSize and textColor, while the cancel
     * button also takes the typeface.
     */
    public static class SheetItemTextStyle {
        public int textColor = Color.parseColor("#33383f");
        public int textSize = 16;
        public Typeface typeface = Typeface.defaultFromStyle(Typeface.NORMAL);
    }

    public static class SheetItem {
        public SheetItemTextStyle style;
        public String text;
        public OnSheetItemClickListener listener;

        public SheetItem(String text, SheetItemTextStyle style, OnSheetItemClickListener listener) {
            this.text = text;
            this.style = style;
            this.listener = listener;
        }
    }
}
