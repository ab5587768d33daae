/*
 * Robolectric tests for the reader screen and what it relies on: chapter loading and page turning,
 * reading settings and fonts, DownloadManager naming, resume and pause, text-to-speech listening,
 * popup-ad rotation, and the screens the reader opens. read() starts ReadActivity through its own
 * startActivity from a plain host activity, rebuilds it from the captured intent and waits for its
 * first page. touch() and stopTracking() give it finger-like input. download() waits until its
 * listener has recorded a status into a one-element array. The tests share the server from
 * AppRun.server() and the ReadSettingManager singleton, so settings such as night mode or text
 * size carry between tests; assertions compare against the value read first.
 */
package com.fenlerel.rmbook.module.bookshelf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlerel.bookview.model.bean.CollBookBean;
import com.fenlerel.bookview.model.local.BookRepository;
import com.fenlerel.bookview.model.local.ReadSettingManager;
import com.fenlerel.bookview.utils.BookManager;
import com.fenlerel.bookview.utils.Constant;
import com.fenlerel.bookview.utils.download.DownloadManager;
import com.fenlerel.bookview.utils.download.DownloadObserver;
import com.fenlerel.bookview.view.dialog.ReadFontDialog;
import com.fenlerel.bookview.view.dialog.ReadSettingDialog;
import com.fenlerel.bookview.widget.page.PageLoader;
import com.fenlerel.bookview.widget.page.PageStyle;
import com.fenlerel.bookview.widget.page.TxtChapter;
import com.fenlerel.rmbook.AppRun;
import com.fenlerel.rmbook.R;
import com.fenlerel.rmbook.module.bookcity.BookDetailActivity;
import com.fenlerel.rmbook.module.common.CommonWebViewActivity;
import com.fenlerel.rmbook.module.mine.MineRun;
import com.fenlerel.rmbook.utils.AdManager;
import com.fenlerel.rmbook.views.BookShareDialog;
import com.jeremyliao.liveeventbus.LiveEventBus;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import io.reactivex.disposables.Disposables;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ReadActivityTest {
    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    static CollBookBean book(String id) {
        // Only the id, title and updated time are set, with the id also used as the title.
        // BookShelfFragmentTest builds its shelf books from this.
        CollBookBean book = new CollBookBean();
        book.set_id(id);
        book.setTitle(id);
        book.setUpdated("2026-12-16 21:30:00");
        return book;
    }

    /** Opens the book as the shelf, the history and the detail page do, and waits for its first page. */
    static ActivityController<ReadActivity> read(CollBookBean book) {
        // Robolectric records started activities instead of launching them. The intent built by
        // ReadActivity.startActivity is therefore taken with AppRun.nextStarted and passed to
        // buildActivity, whose setup() runs the screen up to resumed and visible.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ReadActivity.startActivity(host, book);
        ActivityController<ReadActivity> controller = Robolectric.buildActivity(ReadActivity.class, AppRun.nextStarted()).setup();
        ReadActivity read = controller.get();
        AppRun.until("first page", () -> read.mPageLoader.getPageStatus() == PageLoader.STATUS_FINISH);
        return controller;
    }

    static void touch(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        // Sends a down event, four moves and an up event along the vertical middle: moves at 20 ms
        // steps, spaced evenly, and the up at 100 ms. Equal from and to positions make a tap. For
        // example, from 700 to 50 the moves land at 537.5, 375, 212.5 and 50.
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 4, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, y, 0));
        // The condition is already true; it is passed only so that work queued by the gesture runs
        // before the caller asserts.
        AppRun.until("turn", () -> true);
    }

    static void stopTracking(SeekBar bar, int progress) throws Exception {
        // setProgress alone reports a change not made by the user. Listeners that act when
        // dragging stops need onStopTrackingTouch, and SeekBar has no getter for its listener, so
        // it is read from the private field by reflection.
        bar.setProgress(progress);
        Field f = SeekBar.class.getDeclaredField("mOnSeekBarChangeListener");
        f.setAccessible(true);
        ((SeekBar.OnSeekBarChangeListener) f.get(bar)).onStopTrackingTouch(bar);
    }

    /** J13: catalogue and text, pages turned by tap, swipe and volume keys, chapters and drawer, prompt, history, time log, reopening. */
    @Test
    public void readsTurnsPagesAndChaptersThenKeepsItsPlace() {
        ActivityController<ReadActivity> controller = read(book("1001"));
        ReadActivity read = controller.get();
        // The catalogue of book 1001 has six chapters, and the first page starts with the first
        // chapter's heading.
        assertEquals(6, read.mCategoryAdapter.getCount());
        assertTrue(read.mPageLoader.getPageCompleteStr().startsWith("第1章 断剑\n　　山村的清晨"));
        View page = read.mPvPage;
        // A tap near the right edge turns one page forward. A right-to-left swipe turns another,
        // and the chapter progress bar follows to 2.
        touch(page, page.getWidth() - 10, page.getWidth() - 10);
        assertEquals(1, read.mPageLoader.getPagePos());
        touch(page, page.getWidth() - 50, 50);
        assertEquals(2, read.mPageLoader.getPagePos());
        AppRun.until("progress bar", () -> read.mSbChapterProgress.getProgress() == 2);
        // Volume up is consumed, so onKeyDown returns true, and it turns back one page.
        assertTrue(read.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals(1, read.mPageLoader.getPagePos());

        read.mTvNextChapter.performClick();
        AppRun.until("chapter 2", () -> read.mPageLoader.getPageStatus() == PageLoader.STATUS_FINISH);
        assertTrue(read.mPageLoader.getPageCompleteStr().startsWith("第2章"));
        read.mTvPreChapter.performClick();
        assertEquals(0, read.mPageLoader.getChapterPos());
        // Sorting reverses the catalogue, so position 0 holds the sixth chapter. Clicking it opens
        // chapter index 5.
        read.sortButton.performClick();
        assertEquals("第6章 星纹", ((TxtChapter) read.mLvCategory.getItemAtPosition(0)).getTitle());
        read.mLvCategory.performItemClick(null, 0, 0);
        AppRun.until("last chapter", () -> read.mPageLoader.getPageStatus() == PageLoader.STATUS_FINISH);
        assertEquals(5, read.mPageLoader.getChapterPos());

        // Pausing alone records the book as read before.
        controller.pause();
        assertTrue(BookRepository.getInstance().getCollBook("1001").isReadBefore());
        read.onBackPressed();
        // Back shows a dialog whose positive button puts the book on the shelf and leaves.
        View yes = ShadowDialog.getLatestDialog().findViewById(R.id.tvAlertPositive);
        yes.performClick();
        AppRun.until("leaves", read::isFinishing);
        AppRun.until("on the shelf", () -> BookRepository.getInstance().getCollBook("1001").isAddedBookShelf());

        // Reopening from the stored record resumes at the last chapter read.
        ReadActivity again = read(BookRepository.getInstance().getCollBook("1001")).get();
        assertEquals(5, again.mPageLoader.getChapterPos());
        // Robolectric's back press marks the screen finished without its finish(); the top bar's back calls it.
        Toolbar bar = again.findViewById(R.id.toolbar);
        // The toolbar's navigation button is its ImageButton child, so clicking every ImageButton
        // child presses it.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) bar.getChildAt(i).performClick();
        }
        AppRun.until("leaves after the time log", again::isFinishing);
        // Leaving sends a read-time log whose query carries the book id, the font size and the end
        // time.
        assertTrue(AppRun.server().received("/api/v1_1/logs/readTime").stream()
                .anyMatch(q -> q.contains("book_id=1001") && q.contains("font_size=") && q.contains("end_time=")));
    }

    /** J13: a chapter fetched in the background is reported to the catalogue on the main thread. */
    @Test
    public void aFetchedChapterIsReportedOnTheMainThread() {
        ReadActivity read = read(book("1001")).get();
        // The observer records a thread only once the third chapter is cached. Moving to the
        // second chapter makes the loader fetch the one after it in the background.
        String third = read.mCategoryAdapter.getItem(2).getTitle();
        List<Thread> fetched = new CopyOnWriteArrayList<>();
        read.mCategoryAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                if (BookManager.isChapterCached("1001", third)) fetched.add(Thread.currentThread());
            }
        });
        read.mTvNextChapter.performClick();
        AppRun.until("chapter 3 fetched", () -> !fetched.isEmpty());
        assertEquals(Looper.getMainLooper().getThread(), fetched.get(0));
    }

    /** J14: menus, day and night, the settings dialog, and a font listed, downloaded and applied. */
    @Test
    public void settingsChangeThePageAndAFontIsDownloadedAndKept() throws Exception {
        ReadActivity read = read(book("1003")).get();
        View page = read.mPvPage;
        // A tap in the middle of the page opens both the top and bottom menus.
        touch(page, page.getWidth() / 2f, page.getWidth() / 2f);
        assertEquals(View.VISIBLE, read.mAblTopMenu.getVisibility());
        assertEquals(View.VISIBLE, read.mLlBottomMenu.getVisibility());
        boolean night = ReadSettingManager.getInstance().isNightMode();
        read.layoutNightMode.performClick();
        assertEquals(!night, ReadSettingManager.getInstance().isNightMode());
        // After the toggle, the label names the mode the reader was in before, which is the one
        // the next click switches to.
        assertEquals(read.getString(night ? R.string.nb_mode_night : R.string.nb_mode_morning), read.mTvNightMode.getText().toString());

        read.layoutSetting.performClick();
        ReadSettingDialog settings = read.mSettingDialog;
        assertTrue(settings.isShowing());
        // Brightness is saved only when dragging stops, and it also sets the window's screen
        // brightness.
        stopTracking(settings.mSbBrightness, 80);
        assertEquals(80, ReadSettingManager.getInstance().getBrightness());
        assertTrue(read.getWindow().getAttributes().screenBrightness > 0);
        int size = ReadSettingManager.getInstance().getTextSize();
        settings.mTvFontPlus.performClick();
        assertEquals(size + 1, ReadSettingManager.getInstance().getTextSize());
        // Each page-mode option carries its mode as its tag. The second background option maps to
        // BG_1.
        settings.mLlPageMode.getChildAt(2).performClick();
        assertEquals(settings.mLlPageMode.getChildAt(2).getTag(), ReadSettingManager.getInstance().getPageMode());
        settings.mLlBg.getChildAt(1).performClick();
        assertEquals(PageStyle.BG_1, ReadSettingManager.getInstance().getPageStyle());

        settings.mTvFont.performClick();
        ReadFontDialog fonts = (ReadFontDialog) ShadowDialog.getLatestDialog();
        AppRun.until("fonts listed", () -> fonts.fontBeans.size() == 2);
        RecyclerView list = fonts.recyc_read_font;
        // Measured with at most 800 pixels of height so the list wraps its rows, then laid out at
        // that height so its children exist.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 720, list.getMeasuredHeight());
        // The status text of the second font starts its download. lable turns true once the file
        // is in place, and clicking the row then applies the font's path and name.
        list.getChildAt(1).findViewById(com.fenlerel.bookview.R.id.tv_status).performClick();
        AppRun.until("font downloaded", () -> fonts.fontBeans.get(1).lable);
        list.getChildAt(1).performClick();
        assertEquals(fonts.fontBeans.get(1).localPath, ReadSettingManager.getInstance().getReadFont());
        assertEquals("DejaVu Serif", ReadSettingManager.getInstance().getReadFontName());
    }

    static DownloadManager.DownloadParams download(DownloadManager.DownloadParams params) {
        // The listener overwrites the array with each status it gets. The params object is
        // returned because DownloadManager fills in its total length, local path and status.
        DownloadManager.Status[] end = new DownloadManager.Status[1];
        DownloadManager.getInstance().download(params, listener(end));
        AppRun.until("download ended", () -> end[0] != null);
        return params;
    }

    static DownloadManager.OnDownloadStatusListener listener(DownloadManager.Status[] end) {
        return new DownloadManager.OnDownloadStatusListener() {
            @Override
            public void onDownloadProgressChange(DownloadManager.DownloadParams params, int progress) {
            }

            @Override
            public void onDownloadStatusChange(DownloadManager.DownloadParams params, DownloadManager.Status status) {
                end[0] = status;
            }
        };
    }

    /** J14: a font downloaded again beside its complete file goes to a numbered file and leaves the first whole. */
    @Test
    public void aFontDownloadedAgainTakesANumberedFile() {
        String url = AppRun.server().url() + "file/font/font.ttf";
        // A second download under the same name leaves the first file at its full length and
        // writes to a name with "(1)" before the extension.
        long size = download(new DownloadManager.DownloadParams(url, "again.ttf", 1)).totalLength;
        DownloadManager.DownloadParams again = download(new DownloadManager.DownloadParams(url, "again.ttf", 1));
        assertEquals(size, new File(Constant.FILE_PATH, "again.ttf").length());
        assertEquals(new File(Constant.FILE_PATH, "again(1).ttf").getAbsolutePath(), again.localPath);
        assertEquals(size, new File(again.localPath).length());
    }

    /** J14: a resumed download that gets the whole body, and a fresh one over a left-over part, end as whole files. */
    @Test
    public void aDownloadGivenTheWholeBodyIsNotAppended() throws Exception {
        DownloadManager.DownloadParams resumed = new DownloadManager.DownloadParams(AppRun.server().url() + "img/font/font.png", "resumed.png", 1);
        // A 100-byte file on disk plus progressLength 100 make this look like a partial download
        // being resumed. The folder is created first because the write fails if it is missing.
        resumed.progressLength = 100;
        new File(Constant.FILE_PATH).mkdirs();
        Files.write(new File(Constant.FILE_PATH, "resumed.png").toPath(), new byte[100]);
        download(resumed);
        assertEquals(DownloadManager.Status.COMPLETE, resumed.downloadStatus);
        // The file must equal the total length, not 100 bytes plus the body.
        assertEquals(resumed.totalLength, new File(resumed.localPath).length());

        // A fresh download over a leftover file of 100 bytes must replace it rather than append to
        // it.
        Files.write(new File(Constant.FILE_PATH, "left.ttf").toPath(), new byte[100]);
        DownloadManager.DownloadParams fresh = download(new DownloadManager.DownloadParams(AppRun.server().url() + "file/font/font.ttf", "left.ttf", 1));
        assertEquals(fresh.totalLength, new File(fresh.localPath).length());
    }

    /** J14: the cancelled read of a paused download is reported as paused, not as an error. */
    @Test
    public void aPausedDownloadIsReportedPaused() {
        DownloadManager.DownloadParams params = new DownloadManager.DownloadParams(AppRun.server().url() + "file/font/font.ttf", "paused.ttf", 1);
        // The download is marked as running and given a subscription, so that pausing it and then
        // failing with OkHttp's "Canceled" message looks like a paused read being cut off.
        params.downloadStatus = DownloadManager.Status.DOWNLOADING;
        DownloadManager.Status[] end = new DownloadManager.Status[1];
        DownloadObserver observer = new DownloadObserver(params, listener(end));
        observer.onSubscribe(Disposables.empty());
        DownloadManager.getInstance().pauseDownload(params.downloadUrl);
        observer.onError(new IOException("Canceled"));
        assertEquals(DownloadManager.Status.PAUSE, end[0]);
    }

    /** J15: the page is read aloud line by line and the reader follows to the next page; speed, voice, timer. */
    @Test
    public void listenModeReadsThePageAndFollowsIt() throws Exception {
        // Makes Chinese available in the shadow engine. Initialisation success is reported by
        // hand, because the shadow does not call the init listener itself.
        ShadowTextToSpeech.addLanguageAvailability(Locale.CHINA);
        ReadActivity read = read(book("1002")).get();
        String[] lines = read.mPageLoader.getPageCompleteStr().split("\n");
        ShadowTextToSpeech tts = shadowOf(read.speakerManager.mTTS);
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // Listening queues each line of the page as a separate utterance, starting with the first
        // line.
        read.ivListen.performClick();
        assertTrue(read.mSpeakControl.isInSpeakMode);
        assertEquals(lines.length, tts.getSpokenTextList().size());
        assertEquals(lines[0], tts.getSpokenTextList().get(0));
        UtteranceProgressListener engine = tts.getUtteranceProgressListener();
        // The last line followed by PAGE_FINISH_TAG marks the page's end. Its start queues the
        // next page's lines, and its done turns the page, which moves to chapter 1 if chapter 0
        // has a single page.
        String last = lines[lines.length - 1] + read.speakerManager.PAGE_FINISH_TAG;
        engine.onStart(last);
        assertTrue(tts.getSpokenTextList().size() > lines.length);
        engine.onDone(last);
        assertTrue(read.mPageLoader.getPagePos() == 1 || read.mPageLoader.getChapterPos() == 1);

        // A stop at 75 shows as "1.5x" and is saved as 75. The male voice is saved as speaker 1.
        stopTracking(read.mSpeakControl.readSpeadBar, 75);
        assertEquals("1.5x", read.mSpeakControl.readSpeedShow.getText().toString());
        assertEquals(75, ReadSettingManager.getInstance().getSpeakSpeed());
        read.mSpeakControl.radioButtonBoy.performClick();
        assertEquals(1, ReadSettingManager.getInstance().getSpeaker());
        // Robolectric's engine finishes each line at once, so over the timer's 15 minutes it would read on
        // without end: it goes quiet for the timer part.
        read.speakerManager.mTTS.setOnUtteranceProgressListener(null);
        read.mSpeakControl.radioButton15.performClick();
        // One second after the 15-minute timer starts its label reads 14:59. Once it runs out,
        // listen mode ends and a listen-time log is sent.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("14:59", read.mSpeakControl.radioButton15.getText().toString());
        ShadowLooper.idleMainLooper(15, TimeUnit.MINUTES);
        assertFalse(read.mSpeakControl.isInSpeakMode);
        AppRun.until("listen time", () -> AppRun.server().received("/api/v1_1/logs/listenTime").stream().anyMatch(q -> q.contains("book_id=1002")));
    }

    /** J16: slots reloaded with fewer popup ads than the rotation has passed start it over. */
    @Test
    public void reloadedAdSlotsWithFewerAdsRestartTheRotation() {
        AdManager.INSTANCE.initGetAdSlotList();
        ReadActivity read = read(book("1004")).get();
        AppRun.until("popup ads", () -> read.contentAdBeanList != null && !read.contentAdBeanList.isEmpty());
        // Moves the rotation to one past the last popup ad, so a reload with the same or fewer ads
        // must start it over at 0.
        read.currentContentAdPosition = read.contentAdBeanList.size();
        // This event is what the reader treats as the ad slots being reloaded.
        LiveEventBus.get("ad_slot_load_complete").post(null);
        AppRun.until("rotation restarted", () -> read.currentContentAdPosition == 0);
    }

    /** J16: share, detail, report, comment, ads and the no-ad window, the end-of-book and chapter-error screens. */
    @Test
    public void extrasFromTheReader() throws Exception {
        MineRun.signIn("13800000016");
        AdManager.INSTANCE.initGetAdSlotList();
        ReadActivity read = read(book("1004")).get();
        // This request and result pair hides the bottom ad, which is the no-ad window.
        AppRun.until("bottom ad", () -> read.bottomAdLay.getVisibility() == View.VISIBLE);
        read.onActivityResult(99, 990, null);
        assertEquals(View.GONE, read.bottomAdLay.getVisibility());

        read.ivMore.performClick();
        read.tvBookShare.performClick();
        AppRun.until("share sheet", () -> ShadowDialog.getLatestDialog() instanceof BookShareDialog);
        read.tvBookDetail.performClick();
        Intent detail = AppRun.nextStarted();
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1004", detail.getStringExtra(BookDetailActivity.KEY_BOOKID));
        read.tvBookRepot.performClick();
        String reason = read.getResources().getStringArray(R.array.report_array)[0];
        // The report dialog's first reason is found by its text. The request body sent is JSON
        // holding the book id.
        AppRun.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), reason).performClick();
        AppRun.until("reported", () -> read.getString(R.string.report_success).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(AppRun.server().received("/api/v1_1/Book/Reflect").get(0).contains("\"book_id\":\"1004\""));
        read.mCommentReadBook.performClick();
        Intent comment = AppRun.nextStarted();
        assertEquals(CommonWebViewActivity.class.getName(), comment.getComponent().getClassName());
        assertTrue(comment.getStringExtra("url").contains("book_id=1004"));

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Book 1011 makes the reader open the end-of-book screen with type 1 by itself. The intent
        // is saved inside the condition so the polled value is kept.
        ReadActivity.startActivity(host, book("1011"));
        Robolectric.buildActivity(ReadActivity.class, AppRun.nextStarted()).setup();
        Intent[] end = new Intent[1];
        AppRun.until("end of book", () -> (end[0] = AppRun.nextStarted()) != null);
        assertEquals(BookTerminateActivity.class.getName(), end[0].getComponent().getClassName());
        assertEquals(1, end[0].getIntExtra(BookTerminateActivity.KEY_TYPE, -1));

        // The chapter-error screen's refresh finishes it and starts the reader again.
        ReadNetErrorActivity.Companion.show(host, "1005", "第1章", "1005_1", book("1005"));
        ReadNetErrorActivity error = AppRun.open(ReadNetErrorActivity.class, AppRun.nextStarted());
        error.findViewById(R.id.tvRefreshTips).performClick();
        AppRun.until("reloaded", error::isFinishing);
        assertEquals(ReadActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());
    }
}
