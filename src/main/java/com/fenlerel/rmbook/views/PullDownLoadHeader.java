/*
 * Pull-down refresh header that shows only the time of the last refresh and ignores drag, color
 * and state callbacks. It inflates its layout into itself and may stamp the current time at
 * construction. After that, each onFinish from the refresh layout stamps the time again.
 * setLastUpdateTime formats the time as hours and minutes into a string resource, and it returns
 * the header for chaining.
 */
package com.fenlerel.rmbook.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.fenlerel.rmbook.R;
import com.fenlerel.rmbook.utils.DateUtils;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

import java.util.Date;

/**
 * 定制了一个下拉刷新界面
 */
public class PullDownLoadHeader extends LinearLayout implements RefreshHeader {

    public TextView mLastUpdateText;

    public ProgressBar progressBar;

    public Date mLastTime;

    public String mTextUpdate;


    public PullDownLoadHeader(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        init(context);
    }

    private void init(Context context) {
        // The layout is inflated without a parent and then added with full width and wrapped
        // height, so the header stretches across the refresh layout.
        View root = View.inflate(context, R.layout.header_pull_down, null);
        mLastUpdateText = root.findViewById(R.id.refresh_time);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(root, lp);
        try {
            // The time is set at construction only when the host is a FragmentActivity that
            // already holds fragments; any failure is printed and ignored, leaving the layout's
            // default text.
            if (context instanceof FragmentActivity && ((FragmentActivity) context).getSupportFragmentManager().getFragments().size() > 0) {
                setLastUpdateTime(new Date());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate makes the header move along with the content as it is pulled.
        return SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        // Every finish records the current time, whether or not the refresh succeeded.
        setLastUpdateTime(new Date());
        // The value is the delay in milliseconds that the refresh layout waits before closing the
        // header.
        return 500;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    public PullDownLoadHeader setLastUpdateTime(Date time) {
        // time must be non-null and init must already have run, because both the date and the text
        // view are dereferenced next.
        mLastTime = time;
        String timeText = DateUtils.getDateToString(mLastTime.getTime(), "HH:mm");
        mLastUpdateText.setText(getResources().getString(R.string.format_last_refresh_time, timeText));
        return this;
    }
}
