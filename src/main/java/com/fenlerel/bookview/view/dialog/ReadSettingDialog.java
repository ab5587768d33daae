/*
 * Builds its controls at create time from the values saved in ReadSettingManager, then wires
 * listeners that push each change to the PageLoader and store it. The page-mode options and the
 * background circles are generated in code, each tagged with its enum constant; selectOnly matches
 * those tags to mark one choice. The constructor already applies a saved manual brightness to the
 * activity, so it takes effect before the dialog is ever shown.
 */
package com.fenlerel.bookview.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fenlerel.bookview.R;
import com.fenlerel.bookview.model.local.ReadSettingManager;
import com.fenlerel.bookview.utils.ReadSetUtils;
import com.fenlerel.bookview.utils.ScreenUtils;
import com.fenlerel.bookview.widget.page.PageLoader;
import com.fenlerel.bookview.widget.page.PageMode;
import com.fenlerel.bookview.widget.page.PageStyle;

/**
 * Bottom dialog of the reading settings: brightness (or following the system), font size and
 * font, page mode, background and full screen. Each change is applied to the page at once and
 * kept in ReadSettingManager.
 */
public class ReadSettingDialog extends Dialog {

    /**
     * Labels of the page modes by ordinal, the same mapping the reading-time report uses.
     */
    public static final int[] PAGE_MODE_NAMES = {R.string.page_mode_1, R.string.page_mode_2,
            R.string.page_mode_4, R.string.page_mode_5, R.string.page_mode_3};
    /**
     * Bounds in sp for the minus and plus buttons. A step that would leave them is dropped by
     * changeTextSize.
     */
    public static final int TEXT_SIZE_MIN = 10;
    public static final int TEXT_SIZE_MAX = 60;

    public Activity mActivity;
    public PageLoader mPageLoader;
    public ReadSettingManager mSettingManager;

    public SeekBar mSbBrightness;
    public CheckBox mCbBrightnessAuto;
    public TextView mTvFontMinus;
    public TextView mTvFontSize;
    public TextView mTvFontPlus;
    public TextView mTvFont;
    public LinearLayout mLlPageMode;
    public LinearLayout mLlBg;
    public CheckBox mCbFullScreen;

    /**
     * The size shown in the dialog; each button press steps from it by one.
     */
    public int mTextSize;

    public ReadSettingDialog(Activity activity, PageLoader pageLoader) {
        super(activity, R.style.ReadSettingDialog);
        mActivity = activity;
        mPageLoader = pageLoader;
        mSettingManager = ReadSettingManager.getInstance();
        // The saved brightness applies from the start, not only once the dialog has been opened.
        if (!mSettingManager.isBrightnessAuto()) {
            ReadSetUtils.setBrightness(mActivity, mSettingManager.getBrightness());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_read_setting);
        // Anchors the dialog to the bottom of the screen, full width, as tall as its content.
        setUpWindow();
        initWidget();
        initClick();
    }

    private void setUpWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }

    private void initWidget() {
        mSbBrightness = findViewById(R.id.read_setting_sb_brightness);
        mCbBrightnessAuto = findViewById(R.id.read_setting_cb_brightness_auto);
        mTvFontMinus = findViewById(R.id.read_setting_tv_font_minus);
        mTvFontSize = findViewById(R.id.read_setting_tv_font_size);
        mTvFontPlus = findViewById(R.id.read_setting_tv_font_plus);
        mTvFont = findViewById(R.id.read_setting_tv_font);
        mLlPageMode = findViewById(R.id.read_setting_ll_page_mode);
        mLlBg = findViewById(R.id.read_setting_ll_bg);
        mCbFullScreen = findViewById(R.id.read_setting_cb_full_screen);

        // The widgets are filled before initClick adds listeners, so setting the check boxes here
        // does not fire a brightness or full-screen change.
        mSbBrightness.setProgress(mSettingManager.getBrightness());
        mCbBrightnessAuto.setChecked(mSettingManager.isBrightnessAuto());
        mTextSize = mSettingManager.getTextSize();
        mTvFontSize.setText(String.valueOf(mTextSize));
        mCbFullScreen.setChecked(mSettingManager.isFullScreen());

        PageMode[] modes = PageMode.values();
        // Modes and labels are paired by ordinal. The loop stops at the shorter of the two arrays,
        // so a mode without a label gets no option.
        for (int i = 0; i < modes.length && i < PAGE_MODE_NAMES.length; i++) {
            final PageMode mode = modes[i];
            // Each option is inflated unattached and cast to TextView, so the option layout's root
            // has to be a TextView.
            TextView option = (TextView) getLayoutInflater().inflate(R.layout.item_read_setting_option, mLlPageMode, false);
            option.setText(PAGE_MODE_NAMES[i]);
            // The tag is the PageMode constant itself. selectOnly finds the matching option by
            // comparing tags with ==, which works because each enum constant is a single instance.
            option.setTag(mode);
            // Applies the mode to the page first, then stores it, then moves the selection mark.
            option.setOnClickListener(v -> {
                mPageLoader.setPageMode(mode);
                mSettingManager.setPageMode(mode);
                selectOnly(mLlPageMode, mode);
            });
            mLlPageMode.addView(option);
        }
        // Marks the saved mode once all options exist.
        selectOnly(mLlPageMode, mSettingManager.getPageMode());

        // Circles are 28 dp across, with 6 dp of space on each side.
        int size = ScreenUtils.dpToPx(28);
        int margin = ScreenUtils.dpToPx(6);
        for (final PageStyle style : PageStyle.values()) {
            // The night background belongs to night mode, not to the choices.
            if (style == PageStyle.NIGHT) {
                continue;
            }
            View circle = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(margin, 0, margin, 0);
            circle.setLayoutParams(lp);
            circle.setTag(style);
            // The circle is filled with the style's background colour. This stroke is the
            // unselected one; selectOnly replaces it right after.
            circle.setBackground(createCircle(ContextCompat.getColor(getContext(), style.getBgColor()), false));
            circle.setOnClickListener(v -> {
                mPageLoader.setPageStyle(style);
                mSettingManager.setPageStyle(style);
                selectOnly(mLlBg, style);
            });
            mLlBg.addView(circle);
        }
        selectOnly(mLlBg, mSettingManager.getPageStyle());
    }

    private void initClick() {
        mSbBrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Moving the bar ends following the system.
                if (mCbBrightnessAuto.isChecked()) {
                    // Unchecking fires the check-box listener. That listener applies the bar's
                    // progress and stores auto as off before the two lines below set the same
                    // value again.
                    mCbBrightnessAuto.setChecked(false);
                }
                ReadSetUtils.setBrightness(mActivity, seekBar.getProgress());
                mSettingManager.setBrightness(seekBar.getProgress());
            }
        });

        mCbBrightnessAuto.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                // Following the system applies the brightness read from the system. The bar's
                // value stays stored and is applied again when the box is unchecked.
                ReadSetUtils.setBrightness(mActivity, ReadSetUtils.getScreenBrightness(mActivity));
            } else {
                ReadSetUtils.setBrightness(mActivity, mSbBrightness.getProgress());
            }
            mSettingManager.setAutoBrightness(isChecked);
        });

        // Each tap steps by 1 sp. Values past the bounds are ignored, e.g. 60 + 1 leaves the size
        // at 60.
        mTvFontMinus.setOnClickListener(v -> changeTextSize(mTextSize - 1));
        mTvFontPlus.setOnClickListener(v -> changeTextSize(mTextSize + 1));

        mTvFont.setOnClickListener(v -> {
            // This dialog is closed before the font dialog opens, so the two are never shown
            // together.
            dismiss();
            new ReadFontDialog(mActivity, mPageLoader).show();
        });

        // Only stored here; nothing on screen changes until the caller reads isNeedFullScreen.
        mCbFullScreen.setOnCheckedChangeListener((buttonView, isChecked) -> mSettingManager.setFullScreen(isChecked));
    }

    private void changeTextSize(int textSize) {
        // An out-of-range value leaves the field, the label, the page and the stored size all
        // unchanged.
        if (textSize < TEXT_SIZE_MIN || textSize > TEXT_SIZE_MAX) {
            return;
        }
        mTextSize = textSize;
        mTvFontSize.setText(String.valueOf(textSize));
        // The loader pages the chapter again with the new size; the size is stored after that.
        mPageLoader.setTextSize(textSize);
        mSettingManager.setTextSize(textSize);
    }

    /**
     * Selects the child whose tag is the given value and clears the others.
     */
    private void selectOnly(LinearLayout parent, Object value) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Tags are compared by identity, which matches the enum constants set as tags.
            boolean selected = child.getTag() == value;
            child.setSelected(selected);
            // Only the background circles carry a PageStyle tag. Their look comes from a
            // GradientDrawable set directly, so setSelected alone would not change them; each
            // circle is rebuilt with the ring for its state.
            if (child.getTag() instanceof PageStyle) {
                child.setBackground(createCircle(ContextCompat.getColor(getContext(), ((PageStyle) child.getTag()).getBgColor()), selected));
            }
        }
    }

    private GradientDrawable createCircle(int color, boolean selected) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        // A 2 dp ring: the accent colour when selected, the dim menu colour otherwise.
        drawable.setStroke(ScreenUtils.dpToPx(2), ContextCompat.getColor(getContext(), selected ? R.color.reader_accent : R.color.reader_menu_text_dim));
        return drawable;
    }

    /**
     * Whether the bars are hidden again when the dialog closes.
     */
    public boolean isNeedFullScreen() {
        // Read from the store, so it follows the check box as soon as it is toggled.
        return mSettingManager.isFullScreen();
    }

    /**
     * Whether the reading brightness follows the system's.
     */
    public boolean isBrightFollowSystem() {
        return mSettingManager.isBrightnessAuto();
    }
}
