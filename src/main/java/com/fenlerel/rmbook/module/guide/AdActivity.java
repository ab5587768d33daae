/*
 * Shows a full-screen ad image from the local file path carried by the intent's AdBean, then opens
 * MainActivity when the ad's sleep time runs out or the skip area is tapped. An exposure for the
 * ad's id is reported as the screen opens. Tapping the image hands the ad to AdManager; for a
 * non-zero jump type it also cancels both handlers and sets a flag, so onResume sends the user to
 * MainActivity when they return. Both handlers are cleared in onDestroy.
 */
package com.fenlerel.rmbook.module.guide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aikanxiaoshuo.app.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.jc.base.mvp.BaseMvpPresenter;
import com.fenlerel.rmbook.base.AppBaseMvpActivity;
import com.fenlerel.rmbook.model.bean.AdBean;
import com.fenlerel.rmbook.module.MainActivity;
import com.fenlerel.rmbook.utils.AdManager;
import com.fenlerel.rmbook.utils.DataCollectionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AdActivity extends AppBaseMvpActivity {
    public ImageView imgBig;
    public View layoutSkip;
    public TextView tvSecond;
    public Handler mHandler;
    /**
     * Set only by an image tap whose jump type is non-zero; onResume then leaves for MainActivity
     * instead of showing the ad again.
     */
    public boolean isClickToJumpAd = false;
    public Handler mCountDownHandler;
    public AdBean adPageBean;
    /**
     * Seconds before the automatic jump; defaults to 5 and is replaced by the AdBean's sleep
     * value, e.g. a sleep of 3 gives a 3000 ms delay below.
     */
    public int mAllSecond = 5;

    @Override
    public void initView(Bundle savedInstanceState) {
        initTheme();
        layoutSkip = findViewById(R.id.layoutSkip);
        tvSecond = findViewById(R.id.layoutSkip);
        imgBig = findViewById(R.id.imgBig);
        // show() stores the AdBean under "Data"; its url is the local cached file path that
        // SplashActivity wrote.
        adPageBean = (AdBean) getIntent().getSerializableExtra("Data");
        if (adPageBean != null) {
            mAllSecond = adPageBean.getSleep();
        }
        mHandler = new Handler();
        mCountDownHandler = new Handler() { //一秒递减定时器
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                tvSecond.setText(getResources().getString(com.fenlerel.rmbook.R.string.format_skip, mAllSecond));
                // Each call displays the current count and then lowers it by one; once the count
                // is below zero it returns before lowering it.
                if (mAllSecond < 0) {
                    return;
                }
                mCountDownHandler.postDelayed(null, 1000);
                mAllSecond--;
            }
        };
        layoutSkip.setOnClickListener(view -> {
            // Cancels the pending automatic jump so MainActivity is not started a second time.
            mHandler.removeCallbacksAndMessages(null);
            startActivity(new Intent(this, MainActivity.class));
            finish();
        });
        mHandler.postDelayed(() -> {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }, mAllSecond * 1000);
        mCountDownHandler.post(null);
        //加载图片
        Glide.with(this).load(new File(adPageBean.getUrl())).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(imgBig);
        final List<Integer> exposureAdsList = new ArrayList<>();
        // Exposure is reported for this ad's id alone, as a one-element list.
        exposureAdsList.add(adPageBean.getId());
        DataCollectionUtils.exposureAds(this, exposureAdsList);
        imgBig.setOnClickListener(view -> {
            try {
                // Jump type 0 leaves the timers running, so the automatic jump still fires; if the
                // jump data is null the NullPointerException is caught and clickAd is skipped.
                if (adPageBean.getJumpData().getJumpType() != 0) {
                    isClickToJumpAd = true;
                    mHandler.removeCallbacksAndMessages(null);
                    mCountDownHandler.removeCallbacksAndMessages(null);
                }
                AdManager.INSTANCE.clickAd(this,adPageBean);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        });
    }

    private void initTheme() {
        ImmersionBar.with(this)
                .fitsSystemWindows(false)
                .statusBarColor(com.fenlerel.rmbook.R.color.transparent)
                .hideBar(BarHide.FLAG_HIDE_STATUS_BAR)
                .init();
    }

    /**
     * Called by SplashActivity; the AdBean travels as a Serializable extra under "Data".
     */
    public static void show(Activity context, AdBean adBean) {
        Intent intent = new Intent(context, AdActivity.class);
        intent.putExtra("Data", adBean);
        context.startActivity(intent);
    }

    @Override
    public BaseMvpPresenter createPresenter() {
        // No presenter is used; the base class receives null.
        return null;
    }

    @Override
    public int getLayoutId() {
        return com.fenlerel.rmbook.R.layout.activity_ad;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this the delayed jump could start MainActivity after this screen is gone.
        mHandler.removeCallbacksAndMessages(null);
        mCountDownHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only true after a tap that opened the ad's target, so coming back goes straight to
        // MainActivity.
        if (isClickToJumpAd) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }
}
