/*
 * Shows one ad image in a plain Dialog that is sized to the screen width. A constructor stores the
 * context, the image URL and the screen metrics; builder() then inflates the layout, wires the
 * close and image taps and starts the Glide load. builder() must run before show(), because only
 * builder() creates the dialog.
 */
package com.fenlerel.rmbook.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.fenlerel.rmbook.R;
import com.fenlerel.rmbook.model.bean.AdBean;
import com.fenlerel.rmbook.utils.AdManager;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;

public class AdDialog {
    public Context context;
    public Dialog dialog;
    public Display display;

    /**
     * Only the AdBean constructor sets this; the URL constructor leaves it null, and the image tap
     * passes whatever it holds to AdManager.
     */
    public AdBean bean;
    public String mUrl;
    public DisplayMetrics outMetrics = new DisplayMetrics();

    public AdDialog(Context context, AdBean bean) {
        this.context = context;
        this.bean = bean;
        mUrl = bean.getUrl();
        // Screen metrics are read once here, so later rotations are not reflected.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(this.outMetrics);
        this.display = windowManager.getDefaultDisplay();
    }

    public AdDialog(Context context, String url) {
        this.context = context;
        this.mUrl = url;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(this.outMetrics);
        this.display = windowManager.getDefaultDisplay();
    }

    public AdDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(R.layout.view_addialog, null);
        ConstraintLayout frame = view.findViewById(R.id.ad_root_content);
        ImageView ad_img_close = view.findViewById(R.id.ad_close);
        ImageView ad_img = view.findViewById(R.id.ad_frame);
        int width = outMetrics.widthPixels;
        ViewGroup.LayoutParams layoutParams = ad_img.getLayoutParams();
        // Makes the image square at the full screen width, so a 1080 px wide screen gives a
        // 1080×1080 image; these are the image's own params, so they change in place.
        layoutParams.width =layoutParams.height = width;
        frame.setLayoutParams(layoutParams);
        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        ad_img_close.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(view);
        // The launcher icon shows until Glide loads mUrl, and the image is then cropped to fill
        // the square.
        Glide.with(context).load(mUrl).placeholder(R.mipmap.ic_launcher).centerCrop().into(ad_img);
        ad_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context must be an RxAppCompatActivity, or this cast fails on tap; the
                // dialog is closed after the click is handed off.
                AdManager.INSTANCE.clickAd((RxAppCompatActivity) context, bean);
                dialog.dismiss();
            }
        });
        //set width
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(display.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT);
        frame.setLayoutParams(params);
        return this;
    }

    public void show() {
        dialog.show();
    }
}
