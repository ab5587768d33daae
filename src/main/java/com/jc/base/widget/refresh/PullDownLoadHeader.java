/*
 * Serves as a pull-down header for the SmartRefreshLayout library, inflating a layout with a
 * looping frame-animation image and a text showing when the list was last refreshed. The text is
 * set on creation and again in onFinish, each time through updateRefreshTime. That method formats
 * the time with getDiffTime, either as a today or yesterday label plus HH:mm or as a full date and
 * time. The header reports Translate spinner style, and the remaining drag and state callbacks are
 * left empty.
 */
package com.jc.base.widget.refresh;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.util.text.StringHelper;

import com.jc.base.R;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PullDownLoadHeader extends LinearLayout implements RefreshHeader {

    public ImageView progressImage;

    public TextView refreshTimeView;

    public PullDownLoadHeader(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        View headerView = View.inflate(context, R.layout.header_pull_down, null);
        progressImage = headerView.findViewById(R.id.progress_img);
        refreshTimeView = headerView.findViewById(R.id.refresh_time);
        refreshTimeView.setTextColor(getResources().getColor(R.color.moreTextColor));

        // The cast requires the image's drawable to be an AnimationDrawable, and it sits outside
        // the try below, so any other drawable fails construction.
        AnimationDrawable animationDrawable = (AnimationDrawable) progressImage.getDrawable();
        animationDrawable.start();

        addView(headerView,new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Errors from formatting the time or querying fragments are printed and swallowed, so the
        // header is still built.
        try {
            updateRefreshTime(new Date());
            if (context instanceof FragmentActivity) {
                FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
                int fragmentCount = fragmentManager.getFragments().size();
                if (fragmentCount > 0) {
                    updateRefreshTime(new Date());
                }
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    public PullDownLoadHeader updateRefreshTime(Date date){
        refreshTimeView.setText(getResources().getString(R.string.format_last_refresh_time,getDiffTime(date)));
        return this;
    }

    /**
     * The label is chosen from calendar fields in the default time zone: the year and the day of
     * the month ("d"), for both the given time and now.
     */
    private String getDiffTime(Date date){
        long refreshTime = date.getTime();
        Date refreshDate = new Date(refreshTime);

        SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
        int refreshYear = Integer.valueOf(yearFormat.format(refreshDate));
        SimpleDateFormat dayFormat = new SimpleDateFormat("d");
        int refreshDay = Integer.valueOf(dayFormat.format(refreshDate));

        Date curDate = new Date(System.currentTimeMillis());
        int curYear = Integer.valueOf(yearFormat.format(curDate));
        int curDay = Integer.valueOf(dayFormat.format(curDate));
        // Leap-year rule: divisible by 4 but not by 100, or divisible by 400; a year divisible by
        // 100 but not by 400 gets 365.
        int refreshYearDays;
        /**
         * 判断刷新时间所在年份是否为闰年
         */
        if (((refreshYear % 4 == 0) && (refreshYear % 100 != 0)) || (refreshYear % 400 == 0)) {
            //闰年
            refreshYearDays = 366;
        }

        else {
            //平年
            refreshYearDays = 365;
        }

        String todayStr = "";
        // When the years differ by exactly one, only the day-1 against refreshYearDays check can
        // set 昨天. For any other year difference, including zero, a day difference of 1 gives 昨天
        // and 0 gives 今天.
        if(curYear -refreshYear ==1) {
            if(curDay ==1 && refreshDay ==refreshYearDays){
                todayStr = "昨天";
            }
        } else if (curDay-refreshDay == 1){
            todayStr = "昨天";
        } else if (curDay - refreshDay == 0){
            todayStr = "今天";
        }
        SimpleDateFormat minuteFormat;
        String dateString = "";
        // An empty label falls back to yyyy-MM-dd HH:mm; otherwise the result is the label, a
        // space and HH:mm, such as 今天 09:05.
        if(TextUtils.isEmpty(todayStr)){
            minuteFormat=new SimpleDateFormat( "yyyy-MM-dd HH:mm");
            dateString = minuteFormat.format(refreshDate);
        } else {
            minuteFormat=new SimpleDateFormat("HH:mm");
            dateString = StringHelper.newBuilderOfTwo(todayStr, " ").append(minuteFormat.format(refreshDate)).toString();
        }
        return dateString;
    }

    @Override
    public void setPrimaryColors(int... colors) {
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Translate;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onInitialized(RefreshKernel kernel, int maxDragHeight, int headerHeight) {
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight) {
    }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int headerHeight, int maxDragHeight) {
    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int headerHeight, int maxDragHeight) {
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        updateRefreshTime(new Date());
        // The returned 500 is the delay in milliseconds the refresh layout waits before finishing,
        // so the freshly set time is visible before the header closes.
        return 500;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {}

    @Override
    public boolean isSupportHorizontalDrag() {
        // Returns false to tell the refresh layout that this header does not use horizontal drag.
        return false;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {

    }

}
