/*
 * Plays a video ad full-screen from an AdBean passed in the intent and runs a circular countdown
 * sized to the video's length. When the countdown listener reports type 2 with progress 1, it
 * pauses the video, swaps the sound and progress controls for a close label and sets RESULT_CODE
 * with adRead=true. The back key is swallowed, so the screen ends only through the close label or
 * when the video completes. Callers launch it through startActivityForResult, and the result
 * reaches them when the activity finishes.
 */
package com.fenlerel.rmbook.module.common;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.VideoView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.fenlerel.bookview.mvp.BaseActivity;
import com.fenlerel.rmbook.R;
import com.fenlerel.rmbook.model.bean.AdBean;
import com.fenlerel.rmbook.utils.DataCollectionUtils;
import com.fenlerel.rmbook.utils.StringUtils;
import com.fenlerel.rmbook.views.CircleTextProgressbar;

import java.util.ArrayList;
import java.util.List;

public class AdVideoViewActvity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener{

    public CircleTextProgressbar progressbar;
    public VideoView video_layout;
    public AppCompatImageView ic_start;
    public AppCompatCheckBox iv_sound;
    public AppCompatTextView tx_video_close;
    /**
     * REQUEST_CODE is passed by the static launcher; RESULT_CODE is set by the countdown listener
     * once the ad counts as watched.
     */
    public static final int REQUEST_CODE = 99;
    public static final int RESULT_CODE = 990;
    public static String EXTRA_VIDEO_AD_BEAN = "video_ad_bean";
    public AdBean adBean;
    public MediaPlayer mediaPlayer;
    /**
     * The video duration, formatted by StringUtils.stringForTime and parsed as an integer;
     * progressListener scales its countdown text by it.
     */
    public int showNumber;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Consuming the back key keeps the ad on screen until the close label is tapped or
        // playback completes.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public int getContentId() {
        return R.layout.adview_video;
    }

    @Override
    public void initData(Bundle bundle) {
        // The system bars are hidden and the status bar made transparent so the video covers the
        // whole screen.
        ImmersionBar.with(this)
                .fitsSystemWindows(false)
                .statusBarColor(R.color.transparent)
                .hideBar(BarHide.FLAG_HIDE_BAR)
                .init();
        super.initData(bundle);
        // The ad arrives as a Serializable extra under EXTRA_VIDEO_AD_BEAN; without it the
        // activity finishes.
        adBean = (AdBean) getIntent().getSerializableExtra(EXTRA_VIDEO_AD_BEAN);
        if (adBean == null){
            finish();
        }
    }

    @Override
    public void initWidget() {
        super.initWidget();
        initView();
        // 加载视频url
        Uri uri  = Uri.parse(adBean.getUrl());
        video_layout.requestFocus();
        // Finishing on completion returns whatever result the countdown has already set.
        video_layout.setOnCompletionListener(new MyPlayerOnCompletionListener());
        video_layout.setVideoURI(uri);

        // mediaPlayer is set only once the video is prepared, so the sound checkbox has no effect
        // before then.
        video_layout.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                try {
                    mediaPlayer = mp;
                    // 视频缓冲完毕
                    video_layout.start();
                    // The countdown total is the video duration in milliseconds, so the countdown
                    // and the video run for the same length of time.
                    progressbar.setTimeMillis(video_layout.getDuration());
                    // Integer.valueOf throws if the formatted duration is not a plain integer; the
                    // surrounding catch swallows that, and the countdown restart after it is then
                    // skipped.
                    showNumber = Integer.valueOf(StringUtils.stringForTime(video_layout.getDuration()));
                    progressbar.reStart();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        iv_sound.setOnCheckedChangeListener(this);
        // The first argument 2 matches the type == 2 branch in progressListener.
        progressbar.setCountdownProgressListener(2, progressListener);
        tx_video_close.setOnClickListener(this);
        List<Integer> list = new ArrayList<>();
        list.add(adBean.getId());
        // The ad id is wrapped in a one-element list and reported as both an exposure and a click
        // as soon as the screen is built.
        DataCollectionUtils.exposureAds(this,list);
        DataCollectionUtils.clickAds(this,list);
    }

    private void initView() {
        video_layout = findViewById(R.id.video_layout);
        ic_start = findViewById(R.id.ic_start);
        iv_sound = findViewById(R.id.iv_sound);
        progressbar = findViewById(R.id.progress_bar);
        tx_video_close = findViewById(R.id.tx_video_close);
        progressbar.setInCircleColor(getResources().getColor(R.color.opactity_white));
    }


    private class MyPlayerOnCompletionListener implements MediaPlayer.OnCompletionListener {

        @Override
        public void onCompletion(MediaPlayer mp) {
            finish();
        }
    }

    public static void startActivityForResult(Activity activity, AdBean adBean) {
        Intent intent = new Intent(activity, AdVideoViewActvity.class)
                .putExtra(EXTRA_VIDEO_AD_BEAN, adBean);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Checked gives full volume on both channels and unchecked mutes them.
     */
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(mediaPlayer != null){
            if(isChecked){
                mediaPlayer.setVolume(1,1);
            }else {
                mediaPlayer.setVolume(0,0);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tx_video_close:
                finish();
                break;
            case R.id.ic_start:
                video_layout.pause();
                break;
            default:
                break;
        }
    }

    /**
     * For type 2 the label shows showNumber*progress/100 with integer division: with showNumber 15
     * and progress 60 it shows 9. At progress 1 it shows 0 and the ad counts as watched.
     */
    public CircleTextProgressbar.OnCountdownProgressListener progressListener = new CircleTextProgressbar.OnCountdownProgressListener() {
        @Override
        public void onProgress(int type, int progress) {
            if (type == 1){
                progressbar.setText(""+progress);
            }else if (type == 2){
                Log.e("bar",""+showNumber*progress/100);
                progressbar.setText(""+showNumber*progress/100);
                if (progress == 1){
                    video_layout.pause();
                    iv_sound.setVisibility(View.GONE);
                    progressbar.setVisibility(View.GONE);
                    tx_video_close.setVisibility(View.VISIBLE);
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("adRead",true);
                    intent.putExtras(bundle);
                    // The result is only recorded here; the caller gets it after the activity
                    // finishes.
                    setResult(RESULT_CODE, intent);
                }
            }
        }
    };


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown and releases playback so neither keeps running after the screen is
        // gone.
        progressbar.stop();
        video_layout.stopPlayback();
    }
}
