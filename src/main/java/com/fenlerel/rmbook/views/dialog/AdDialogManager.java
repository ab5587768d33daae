/*
 * Builds an ad view from the bean's image and hands it to the shared AnimDialogUtils instance,
 * which shows it as an animated overlay on the activity. Callers change the look through the
 * fluent setters or the public fields first, because showDialog() reads them all when it runs. The
 * animation starts one second after showDialog() is called. dismissAdDialog() needs showDialog()
 * to have run first, since only showDialog() creates animDialogUtils.
 */
package com.fenlerel.rmbook.views.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.util.text.StringHelper;

import com.bumptech.glide.Glide;
import com.fenlerel.rmbook.R;
import com.fenlerel.rmbook.model.bean.AdBean;
import com.fenlerel.rmbook.utils.AnimDialogUtils;

public class AdDialogManager {
    public Activity context;
    public AnimDialogUtils animDialogUtils;
    public AdBean adBean;
    public Display display;
    public DisplayMetrics displayMetrics = new DisplayMetrics();
    public View contentView;
    public ConstraintLayout adRootContent;
    public ImageView ad_frame;

    public boolean isOverScreen = true;//是否覆盖屏幕
    public boolean isAnimBackViewTransparent = false;
    public boolean isDialogCloseable = true;
    public View.OnClickListener onCloseClickListener = null;
    /**
     * Semi-transparent black backdrop, given as ARGB with alpha 0xbf, which is 191 of 255.
     */
    public int backViewColor = Color.parseColor("#bf000000");
    /**
     * Passed to AnimDialogUtils.show() together with speed when the delayed animation starts.
     */
    public double bounciness = 8;
    public double speed = 2;
    public OnImageClickListener onImageClickListener=null;
    public int padding= 44;
    public float widthPerHeight=0.75f;

    public AdDialogManager(Activity context, AdBean adBean) {
        this.context = context;
        this.adBean = adBean;

        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = manager.getDefaultDisplay();
    }

    /**
     * 设置根容器的高度
     */
    private void setRootContainerHeight() {
        // The height is set to the screen width, so on a 1080 px wide screen the root becomes 1080
        // px tall.
        context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        //计算根布局的高度
        int height = displayMetrics.widthPixels;
        adRootContent.getLayoutParams().height = height;
    }

    public View.OnClickListener imageOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The callback fires only when the view's tag is an AdBean and a listener is set; a
            // null tag or a null listener does nothing.
            AdBean advInfo = (AdBean) v.getTag();
            if (advInfo != null && onImageClickListener != null) {
                onImageClickListener.onImageClick(v, advInfo);
            }
        }
    };

    public void showDialog(final int animType) {
        contentView = LayoutInflater.from(context).inflate(R.layout.view_addialog, null);
        adRootContent = contentView.findViewById(R.id.ad_root_content);
        ad_frame = contentView.findViewById(R.id.ad_frame);
        Glide.with(context).load(adBean.getUrl()).placeholder(R.mipmap.ic_launcher).centerCrop().into(ad_frame);
        // Each setter copies the current field value into the shared utility, so changing these
        // fields after this call does not affect the dialog already being shown.
        animDialogUtils = AnimDialogUtils.getInstance(context)
                .setAnimBackViewTransparent(isAnimBackViewTransparent)
                .setDialogCloseable(isDialogCloseable)
                .setDialogBackViewColor(backViewColor)
                .setOnCloseClickListener(onCloseClickListener)
                .setOverScreen(isOverScreen)
                .initView(contentView);
        Log.e("displayMetrics", StringHelper.newBuilder("").append(display.getWidth()).toString());
        // The root is as wide as the display and as tall as its content needs.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(display.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        adRootContent.setLayoutParams(params);
        // 延迟一秒后再显示动画
        new Handler().postDelayed(new Runnable() {
            public void run() {
                animDialogUtils.show(animType, bounciness, speed);
            }
        }, 1000);
    }

    public void dismissAdDialog(){
        // This throws a NullPointerException if showDialog() has not been called yet, because
        // animDialogUtils is still null.
        animDialogUtils.dismiss(1);
    }

    /**
     * Each setter returns this so that calls can be chained before showDialog().
     */
    public AdDialogManager setAnimBackViewTransparent(boolean animBackViewTransparent) {
        isAnimBackViewTransparent = animBackViewTransparent;
        return this;
    }

    public AdDialogManager setBounciness(double bounciness) {
        this.bounciness = bounciness;
        return this;
    }

    public AdDialogManager setOnCloseClickListener(View.OnClickListener onCloseClickListener) {
        this.onCloseClickListener = onCloseClickListener;
        return this;
    }

    public AdDialogManager setOverScreen(boolean overScreen) {
        isOverScreen = overScreen;
        return this;
    }

    public AdDialogManager setSpeed(double speed) {
        this.speed = speed;
        return this;
    }

    public interface OnImageClickListener{
        void onImageClick(View v, AdBean advInfo);
    }
}
