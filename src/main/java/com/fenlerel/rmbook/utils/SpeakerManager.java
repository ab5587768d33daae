/*
 * Reads aloud the book page shown by a PageLoader, using Android TextToSpeech. The constructor
 * loads speed and speaker from ReadSettingManager and starts the engine, whose init callback sets
 * the Chinese locale, records whether speech is supported and attaches the progress listener.
 * startSpeak queues the current page line by line, and when the engine starts a page's last line,
 * the next page is queued. An empty next page queues a chapter marker instead, and when that
 * marker finishes, reading restarts from PageLoader's current page. Progress reaches
 * OnSpeakListener with the page-end tag stripped, and exitSpeak either stops speech or tears
 * everything down.
 */
package com.fenlerel.rmbook.utils;

import android.content.Context;
import android.media.AudioManager;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.TextUtils;

import com.jc.base.BaseApplication;
import com.fenlerel.bookview.model.local.ReadSettingManager;
import com.fenlerel.bookview.widget.page.PageLoader;

import java.util.HashMap;
import java.util.Locale;

public class SpeakerManager {

    public static final String TAG = "SpeakerManager";
    /**
     * Suffix added to the utterance ID of a page's last line; onStart and onDone look for it to
     * detect the page end and strip it before reporting.
     */
    public final String PAGE_FINISH_TAG = "_page_finish";
    /**
     * Serves as the whole utterance ID of the chapter marker, which is queued when the next page
     * is empty.
     */
    public final String CHAPTER_FINISH_TAG = "_chapter_finish";

    public static SpeakerManager instance;
    public TextToSpeech mTTS;
    /**
     * Starts true, so calls made before the engine finishes initialising are not blocked; onInit
     * then overwrites it.
     */
    public boolean isDeviceSupportSpeak = true;

    public PageLoader mPageLoader;
    public int speed;
    public int speaker;

    public OnSpeakListener onSpeakListener;

    public interface OnSpeakListener {

        void onExitSpeak(boolean isActivityPause);

        void onReadOneContentFinish(String TAG_CONTENT,boolean isPageFinish);

        void onReadStartOnContent(String TAG_CONTENT,boolean isPageFinish);

    }

    public void setOnSpeakListener(OnSpeakListener onSpeakListener) {
        this.onSpeakListener = onSpeakListener;
    }

    public SpeakerManager(PageLoader mPageLoader) {
        this.mPageLoader = mPageLoader;
        this.speed = ReadSettingManager.getInstance().getSpeakSpeed();
        this.speaker = ReadSettingManager.getInstance().getSpeaker();
        // onInitListener is a field initialiser, so it is already set when passed here.
        // Initialisation finishes later, and until then the progress listener is not attached.
        mTTS = new TextToSpeech(BaseApplication.getContext(),onInitListener);
    }

    public TextToSpeech.OnInitListener onInitListener = new TextToSpeech.OnInitListener() {
        @Override
        public void onInit(int status) {
            if (status == TextToSpeech.SUCCESS) {
                int result = mTTS.setLanguage(Locale.CHINA);
                if (result == TextToSpeech.LANG_MISSING_DATA
                        || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                    isDeviceSupportSpeak = false;
                } else {
                    isDeviceSupportSpeak = true;
                    mTTS.setOnUtteranceProgressListener(listenProgressListener);
                }
            } else {
                isDeviceSupportSpeak = false;
            }
        }
    };

    //用于跟踪我们朗读进度
    public UtteranceProgressListener listenProgressListener = new UtteranceProgressListener() {
        //当一个话语被完成时调用。
        @Override
        public void onDone(String utteranceId) {
            // The tag is removed so that the listener gets the line's text: "B_page_finish" is
            // reported as "B" with isPageFinish true.
            boolean isPageFinish = utteranceId.contains(PAGE_FINISH_TAG);
            if (isPageFinish){
                utteranceId = utteranceId.substring(0,utteranceId.indexOf(PAGE_FINISH_TAG));
            }
            if (null != onSpeakListener) {
                onSpeakListener.onReadOneContentFinish(utteranceId,isPageFinish);
            }
            // Only the chapter marker carries this tag. After a 200 ms pause on the callback
            // thread, reading starts again from the page PageLoader now reports.
            if (utteranceId.contains(CHAPTER_FINISH_TAG)){
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                //继续下一章朗读
                startSpeak();
            }
        }

        @Override
        public void onError(String utteranceId) {
        }

        @Override
        public void onStart(String utteranceId) {
            boolean isPageFinish = utteranceId.contains(PAGE_FINISH_TAG);
            // 开始朗读页尾时，把下一页内容加入朗读队列
            if (isPageFinish){
                // Queuing the next page as soon as the current page's last line begins keeps the
                // engine's queue ahead of playback, so speech runs on across pages.
                addReadContent(mPageLoader.getNextPageStr(),false);
                utteranceId = utteranceId.substring(0,utteranceId.indexOf(PAGE_FINISH_TAG));
            }
            // The stripped line text, trimmed, is used to highlight the line being spoken.
            mPageLoader.setCurrentSelectText(utteranceId.trim());
            if (null != onSpeakListener){
                onSpeakListener.onReadStartOnContent(utteranceId,isPageFinish);
            }
        }
    };

    /**
     * 当前朗读的内容拆分 并加入播放缓存
     * @param data 当前要朗读的内容
     */
    private void addReadContent(String data,boolean isFirstPage) {
        // Voice settings are applied only when a page starts a fresh queue. Speaker 1 gives pitch
        // 0.5 and any other value gives 1.2; speed maps linearly to rate, so 0 gives 0.5, 50 gives
        // 2.0 and 100 gives 3.5.
        if (isFirstPage){
            //设置音调，值越大声音越尖（女生），值越小则变成男声,1.0是常规
            mTTS.setPitch(speaker == 1 ? 0.5f:1.2f);
            mTTS.setSpeechRate(1.0F * speed / 100 * 3 + 0.5F);
        }
        //分解
        if (TextUtils.isEmpty(data)){
            //常于跟踪播放逻辑 监听播放
            params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID,CHAPTER_FINISH_TAG);
            // An empty page queues a single newline whose ID is the chapter marker, so that onDone
            // can go on to the next chapter.
            mTTS.speak("\n",TextToSpeech.QUEUE_ADD,params);
            return;
        }
        // Each line becomes one utterance whose ID is its own text, so repeated lines share an ID.
        // For "A\nB" the IDs are "A" and "B_page_finish".
        String[] datas = data.split("\n");
        for (int i = 0 ; i<datas.length;i++){
            // 只对当前页的朗读内容 最后一个字段添加上页尾标识
            if (i == datas.length-1){
                //常于跟踪播放逻辑 监听播放
                params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID,datas[i]+PAGE_FINISH_TAG);
            }else {
                //常于跟踪播放逻辑 监听播放
                params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID,datas[i]);
            }
            // Only the first line of a fresh page uses QUEUE_FLUSH, which drops anything still
            // queued; every other line, and every line of a following page, is appended. The
            // shared params map is read at each call, so its ID must be set just before.
            mTTS.speak(datas[i], i == 0 && isFirstPage?TextToSpeech.QUEUE_FLUSH:TextToSpeech.QUEUE_ADD,params);
        }
    }

    public boolean startSpeak() {
        if (!isDeviceSupportSpeak) {
            return false;
        }
        // Transient audio focus is requested on the music stream. The result is not checked, so
        // speech is queued even if focus is refused.
        muteAudio(true);
        //  将当前显示的页面读取出来
        addReadContent(mPageLoader.getPageCompleteStr(),true);
        return true;
    }

    public boolean isPlaying() {
        if (null != mTTS) {
            return mTTS.isSpeaking();
        } else {
            return false;
        }
    }

    /**
     * Reused for every speak call; only the utterance ID entry changes between calls.
     */
    public HashMap<String,String> params = new HashMap<>();

    public boolean preOrNext(){
        // Restarts from the current page like startSpeak, but skips the support check and the
        // audio focus request.
        addReadContent(mPageLoader.getPageCompleteStr(),true);
        return true;
    }

    public void pause() {
        // stop also empties the engine's queue, so resume starts again from the beginning of the
        // current page rather than mid-page.
        if (null != mTTS)
            mTTS.stop();
    }

    public void resume() {
        startSpeak();
    }

    public boolean exitSpeak(boolean isActivityExit) {
        if (null != mTTS) {
            mTTS.stop();
            // On an activity exit with a live engine, the engine is shut down and every reference
            // is cleared. The method then returns before clearing the highlight and before calling
            // onExitSpeak.
            if (isActivityExit){
                mTTS.shutdown();
                mTTS.setOnUtteranceProgressListener(null);
                mTTS = null;
                onInitListener = null;
                onSpeakListener = null;
                mPageLoader = null;
                return true;
            }
        }
        // In every other case the highlighted text is cleared and the listener is told that speech
        // ended.
        mPageLoader.setCurrentSelectText("");
        if (null != onSpeakListener)
            onSpeakListener.onExitSpeak(isActivityExit);
        return true;
    }

    /**
     * get 语速
     */
    public int getSpeed() {
        return speed;
    }

    /**
     * set 语速
     */
    public void setSpeed(int speed) {
        this.speed = speed;
        ReadSettingManager.getInstance().setSpeakSpeed(speed);
        if (null != mTTS) {
            // If speech is running, startSpeak then flushes and requeues the current page, and its
            // first-page step sets the rate again from speed.
            mTTS.setSpeechRate(1.0F * speed / 100 * 3);
            if (mTTS.isSpeaking()) startSpeak();
        }
    }

    public int getSpeaker() {
        return speaker;
    }

    /**
     * 设置 发音人
     */
    public void setSpeaker(int speaker) {
        this.speaker = speaker;
        ReadSettingManager.getInstance().setSpeaker(speaker);
        if (null != mTTS) {
            //设置音调，值越大声音越尖（女生），值越小则变成男声,1.0是常规
            mTTS.setPitch(speaker == 1 ? 0.5f:1.2f);
            // Running speech is restarted from the current page, so the new pitch applies from the
            // first requeued line.
            if (mTTS.isSpeaking()) startSpeak();
        }
    }

    public boolean isDeviceSupportSpeak() {
        return isDeviceSupportSpeak;
    }

    private boolean muteAudio(boolean flagMute) {
        // Only the request branch is reached from this class. Focus is asked for with a null
        // change listener, so a later loss of focus is not observed.
        AudioManager audioManager = (AudioManager) BaseApplication.getApplication().getSystemService(Context.AUDIO_SERVICE);
        if (flagMute)
            return audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        else
            return audioManager.abandonAudioFocus(null) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

}
