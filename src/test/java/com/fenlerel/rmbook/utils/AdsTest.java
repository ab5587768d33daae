/*
 * Exercises the ad code under Robolectric against the local backend that AppRun provides. Before
 * each test, setUp clears AdManager's slot list and waits until initGetAdSlotList has loaded it
 * again, so every request in a test sees the server's slot statuses. Ads are fetched through the
 * Answer observer. The click and exposure logs are checked by taking a count before an action and
 * then reading only the queries that arrived after it through since. The tests cover the start
 * page's countdown, skip and click, feed ads in the book city list, which slots are requested, and
 * popup, app-download and video-reward clicks.
 */
package com.fenlerel.rmbook.utils;

import android.Manifest;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlerel.rmbook.AppRun;
import com.fenlerel.rmbook.R;
import com.fenlerel.rmbook.model.bean.AdBean;
import com.fenlerel.rmbook.model.bean.AdBeanListBean;
import com.fenlerel.rmbook.module.MainActivity;
import com.fenlerel.rmbook.module.bookcity.adapter.BookRecommendMultiItem;
import com.fenlerel.rmbook.module.common.AdVideoViewActvity;
import com.fenlerel.rmbook.module.common.CommonWebViewActivity;
import com.fenlerel.rmbook.module.guide.AdActivity;
import com.fenlerel.rmbook.views.dialog.AdDialog;
import com.fenlerel.rmbook.views.dialog.AdDialogManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jc.base.network.HttpResponseObserver;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J30: ad slots, the start-page ad, the popup, the video ad's reward, and the click and exposure logs. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @BeforeClass
    public static void startServer() {
        // Gets the shared backend once before any test runs; setUp calls it again to keep a
        // reference for reading received queries.
        AppRun.server();
    }


    private BackendServer server;

    @Before
    public void setUp() {
        server = AppRun.server();
        // Nulling the list first makes isAdSlotListNull true until the reload finishes, so the
        // wait below cannot pass on a list left from an earlier test; with the list null, getAd
        // fails with -1, as the end of onlySlotsWithStatusOneAreRequested shows.
        AdManager.INSTANCE.setAdSlotListBean(null);
        AdManager.INSTANCE.initGetAdSlotList();
        AppRun.until("the ad slots", () -> !AdManager.INSTANCE.isAdSlotListNull());
    }

    @After
    public void tearDown() {
        // The flag sits on MainActivity's companion, so it outlives the activity and is reset
        // after every test.
        MainActivity.Companion.setLaunch(false);
    }

    /**
     * Keeps whichever callback arrives; both fields stay null until then, so tests poll data !=
     * null, and a null failed means no failure at all, as opposed to any code.
     */
    private static final class Answer extends HttpResponseObserver<AdBeanListBean> {
        AdBeanListBean data;
        Integer failed;

        @Override
        public void onSuccess(AdBeanListBean data) {
            this.data = data;
        }

        @Override
        public void onFailed(int code, String msg) {
            failed = code;
        }
    }

    /**
     * Takes the first start-page ad and points its url at a one-byte file in the app's cache, so
     * the image AdActivity is given is a local file that exists.
     */
    private AdBean startPageAd() throws Exception {
        Answer answer = new Answer();
        AdManager.INSTANCE.getAd(null, AdSlotName.START_PAGE, answer);
        AppRun.until("the start-page ad", () -> answer.data != null);
        AdBean ad = answer.data.getStartPage().get(0);
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "start.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[]{1});
        }
        ad.setUrl(image.getPath());
        return ad;
    }

    /**
     * The number of queries the server has received on this log so far, used as the baseline
     * before an action.
     */
    private int count(String log) {
        return server.received("/api/v1_1/logs/" + log).size();
    }

    /** The queries of this log that arrived after the first `from`. */
    private List<String> since(String log, int from) {
        List<String> all = server.received("/api/v1_1/logs/" + log);
        // For example, if 3 queries had arrived when the baseline was taken and 5 have arrived
        // now, this returns the last 2.
        return all.subList(from, all.size());
    }

    @Test
    public void startPageAdCountsDownSkipsAndOpensItsLink() throws Exception {
        AdBean ad = startPageAd();
        int exposed = count("advertExpo"), clicked = count("advertClick");
        Intent show = new Intent(RuntimeEnvironment.getApplication(), AdActivity.class).putExtra("Data", ad);
        AdActivity page = AppRun.open(AdActivity.class, show);
        // On opening, the skip label shows the ad's full sleep time in seconds; after one second
        // it shows sleep - 1, and after sleep more seconds MainActivity is started and the page
        // finishes.
        assertEquals(page.getString(R.string.format_skip, ad.getSleep()), ((TextView) page.findViewById(R.id.layoutSkip)).getText().toString());
        AppRun.until("the exposure log", () -> since("advertExpo", exposed).contains("ad_id[]=" + ad.getId()));
        // This advances the main looper's clock by one second and runs the tasks that come due, so
        // the countdown ticks exactly once.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(page.getString(R.string.format_skip, ad.getSleep() - 1), ((TextView) page.findViewById(R.id.layoutSkip)).getText().toString());
        ShadowLooper.idleMainLooper(ad.getSleep(), TimeUnit.SECONDS);
        assertEquals(MainActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());
        assertTrue(page.isFinishing());

        // A fresh page, skipped at once by its label, also goes straight to MainActivity.
        AdActivity skipped = AppRun.open(AdActivity.class, show);
        skipped.findViewById(R.id.layoutSkip).performClick();
        assertEquals(MainActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());

        // Built with a controller rather than through AppRun.open, so the test can later pause and
        // resume this page.
        ActivityController<AdActivity> clickedPage = Robolectric.buildActivity(AdActivity.class, show).setup();
        clickedPage.get().findViewById(R.id.imgBig).performClick();
        Intent web = AppRun.nextStarted();
        assertEquals(CommonWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(ad.getJumpData().getJumpParams().getLink(), web.getStringExtra(CommonWebViewActivity.KEY_URL));
        AppRun.until("the click log", () -> since("advertClick", clicked).contains("ad_id[]=" + ad.getId()));
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        // A null here means nothing was started in the ten idle seconds after the image was
        // clicked.
        assertNull("no timer runs after the click", AppRun.nextStarted());
        // Pausing and resuming stands for coming back from the web page, and only then is
        // MainActivity started.
        clickedPage.pause().resume();
        assertEquals(MainActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());
    }

    @Test
    public void feedAdsJoinTheBookCityListAndAreExposed() {
        int exposed = count("advertExpo");
        MainActivity main = AppRun.open(MainActivity.class, new Intent());
        // Opening the main page loads the book city, whose feed ad with id 7 must be logged as
        // exposed; after that, the item at index 4 of the list must wrap that ad as TYPE_AD_ONE.
        AppRun.until("the book city's ad exposure", () -> since("advertExpo", exposed).stream().anyMatch(q -> q.contains("ad_id[]=7")));
        RecyclerView list = main.findViewById(R.id.bookCityRecyclerView);
        List<?> items = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
        BookRecommendMultiItem feedAd = (BookRecommendMultiItem) items.get(4);
        assertEquals(BookRecommendMultiItem.TYPE_AD_ONE, feedAd.getType());
        assertEquals(7, ((AdBean) feedAd.getRawData()).getId());
    }

    @Test
    public void onlySlotsWithStatusOneAreRequested() {
        int asked = server.received("/api/v1_1/Basis/GetBanners").size();
        Answer off = new Answer();
        // Slots that are off fail with -1 through the observer, and the tests that follow check
        // that no request goes out for them.
        AdManager.INSTANCE.getAd(null, AdSlotName.GUIDE_PAGE, off);
        assertEquals(Integer.valueOf(-1), off.failed);
        assertFalse(AdManager.INSTANCE.isNeedRequestAd(AdSlotName.READ_PAGE_VIDEO));
        assertTrue(AdManager.INSTANCE.isNeedRequestAd(AdSlotName.READ_PAGE_BOTTOM));
        Answer none = new Answer();
        AdManager.INSTANCE.getAds(null, Arrays.asList(AdSlotName.BOOK_SHOP_POPUP, AdSlotName.BOOK_SHOP_RECOM_PLATE_2), none);
        assertEquals(Integer.valueOf(-1), none.failed);
        List<String> asked2 = server.received("/api/v1_1/Basis/GetBanners");
        // No query sent since the baseline may carry slot id 1 alone, or 8 or 10 in a list.
        for (String q : asked2.subList(asked, asked2.size())) {
            assertFalse("slots off are not asked for: " + q, q.equals("slot_id=1") || q.contains("slot_id[]=8") || q.contains("slot_id[]=10"));
        }

        Answer feed = new Answer();
        // With one slot off and two on, the off slot is dropped and the other two go out together
        // in one query carrying both ids; the answer holds 2 bookshelf-top ads and 1
        // read-page-bottom ad.
        AdManager.INSTANCE.getAds(null, Arrays.asList(AdSlotName.BOOK_SHOP_POPUP, AdSlotName.BOOKSHELF_TOP, AdSlotName.READ_PAGE_BOTTOM), feed);
        AppRun.until("the feed ads", () -> feed.data != null);
        assertTrue(server.received("/api/v1_1/Basis/GetBanners").contains("slot_id[]=3&slot_id[]=24"));
        assertEquals(2, feed.data.getBookShelfTop().size());
        assertEquals(1, feed.data.getReadPageBottom().size());

        // This leaves the list null for the rest of this test only, because setUp reloads it for
        // the next one.
        AdManager.INSTANCE.setAdSlotListBean(null);
        Answer early = new Answer();
        AdManager.INSTANCE.getAd(null, AdSlotName.START_PAGE, early);
        assertEquals("before the slot list no slot is on", Integer.valueOf(-1), early.failed);
    }

    @Test
    public void popupAppAndVideoAds() throws Exception {
        AdBean ad = startPageAd();
        MainActivity main = AppRun.open(MainActivity.class, new Intent());
        new AdDialog(main, ad).builder().show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.ad_frame).performClick();
        assertFalse(dialog.isShowing());
        Intent web;
        // Drains the started intents until the web view's intent turns up; if none does, web ends
        // null and the assert below fails.
        while ((web = AppRun.nextStarted()) != null && !CommonWebViewActivity.class.getName().equals(web.getComponent().getClassName())) { }
        assertNotNull(web);

        Answer feed = new Answer();
        AdManager.INSTANCE.getAd(main, AdSlotName.BOOKSHELF_LIST, feed);
        AppRun.until("the feed ad", () -> feed.data != null);
        AdBean app = feed.data.getBookShelfList().get(0);
        int appClicks = count("advertClick");
        // With storage-read granted, clicking an app ad queues exactly one DownloadManager request
        // for the ad's link and logs the click.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        AdManager.INSTANCE.clickAd(main, app);
        ShadowDownloadManager downloads = shadowOf((DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals("an app not installed is downloaded", 1, downloads.getRequestCount());
        assertEquals(app.getJumpData().getJumpParams().getLink(), shadowOf(downloads.getRequest(0)).getUri().toString());
        AppRun.until("the app ad's click log", () -> since("advertClick", appClicks).contains("ad_id[]=" + app.getId()));

        AdDialogManager manager = new AdDialogManager(main, ad);
        manager.showDialog(0);
        // After two idle seconds, the dialog's content view must be attached to a parent.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNotNull(manager.contentView.getParent());

        // Ad id 99 points at a video file on the test server, so its click and exposure logs can
        // be told apart from the others.
        AdBean video = new AdBean(99, 199, "25", 5, "视频", "", "", server.url() + "file/video.mp4", 3, null);
        AdManager.INSTANCE.clickAd(main, video);
        ShadowActivity.IntentForResult forResult;
        // Skips activities started for a result until one carries the video player's request code.
        while ((forResult = shadowOf(main).getNextStartedActivityForResult()).requestCode != AdVideoViewActvity.REQUEST_CODE) { }
        Intent start = forResult.intent;
        AdVideoViewActvity player = Robolectric.buildActivity(AdVideoViewActvity.class, start).setup().get();
        AppRun.until("the video's exposure and click logs", () -> server.received("/api/v1_1/logs/advertClick").contains("ad_id[]=99") && server.received("/api/v1_1/logs/advertExpo").contains("ad_id[]=99"));
        VideoView videoView = player.findViewById(R.id.video_layout);
        // No real media plays here, so a 15-second duration is set and onPrepared is fired by
        // hand; idling 16 seconds runs one second past the end, and the player then sets
        // RESULT_CODE with adRead true.
        shadowOf(videoView).setDuration(15_000);
        shadowOf(videoView).getOnPreparedListener().onPrepared(new MediaPlayer());
        ShadowLooper.idleMainLooper(16, TimeUnit.SECONDS);
        assertEquals(AdVideoViewActvity.RESULT_CODE, shadowOf(player).getResultCode());
        assertTrue(shadowOf(player).getResultIntent().getBooleanExtra("adRead", false));
    }
}
