/*
 * Tests the book city tab inside MainActivity against the shared backend, each test starting with
 * shared preferences cleared and the ad slot list loaded. feed() finds the RecommendFragment for a
 * tab index in the book city fragment's child manager once it has a view, and the tests wait on
 * its adapter size to know a page has arrived. askNextPage and loadMoreStatus reach
 * BaseQuickAdapter's private fields by reflection, to request a page and read the load-more state
 * without scrolling. The last test checks BookCityTabDateCatchMode's change rule directly, without
 * an activity.
 */
package com.fenlerel.rmbook.module.bookcity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.fenlerel.rmbook.AppRun;
import com.fenlerel.rmbook.R;
import com.fenlerel.rmbook.model.BookCityTabDateCatchMode;
import com.fenlerel.rmbook.model.bean.BookBean;
import com.fenlerel.rmbook.model.bean.BookCityPlatformBean;
import com.fenlerel.rmbook.module.MainActivity;
import com.fenlerel.rmbook.module.bookcity.menu.BookMenuActivity;
import com.fenlerel.rmbook.module.common.CommonWebViewActivity;
import com.fenlerel.rmbook.module.bookcity.rank.RankActivity;
import com.fenlerel.rmbook.module.search.SearchActivity;
import com.fenlerel.rmbook.utils.AdManager;
import com.jc.base.util.SPUtils;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J5: the book city tab of MainActivity against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BookCityFragmentTest {

    /**
     * Runs before each test: clearing every shared preference drops cached tabs and other stored
     * state from earlier tests, and waiting for the slot list lets the feed place its ad row.
     */
    @Before
    public void signedOutWithAdSlots() {
        AppRun.server();
        SPUtils.getDefault().sp.edit().clear().commit();
        AdManager.INSTANCE.initGetAdSlotList();
        AppRun.until("ad slots", () -> AdManager.INSTANCE.getAdSlotListBean() != null);
    }

    private static MainActivity openMain() {
        return AppRun.open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    private static RecommendFragment feed(MainActivity main, int index) {
        // The book city fragment is found by the tag "bookCity"; its tab pages live in its child
        // fragment manager, not the activity's.
        Fragment city = main.getSupportFragmentManager().findFragmentByTag("bookCity");
        for (Fragment f : city.getChildFragmentManager().getFragments()) {
            // Skips pages not yet added or without a view, so callers polling through until get
            // null until the page is ready.
            if (f instanceof RecommendFragment && f.isAdded() && f.getView() != null
                    && f.requireArguments().getInt(RecommendFragment.KEY_INDEX) == index) return (RecommendFragment) f;
        }
        return null;
    }

    private static String started() {
        // Reads the next started activity's class; if nothing was started it throws, which fails
        // the test.
        return AppRun.nextStarted().getComponent().getClassName();
    }

    @Test
    public void serverTabsReplaceTheCacheFeedGuessYouLikeWithAdAndEntries() {
        // A one-tab cache is saved before the activity opens; the server's three tabs must then
        // replace it both in the pager and in the cache.
        new BookCityTabDateCatchMode().saveCache(Collections.singletonList(new BookCityPlatformBean("1", "旧精选", "recommend")));
        MainActivity main = openMain();
        ViewPager pager = main.findViewById(R.id.bookCityViewPager);
        AppRun.until("server tabs", () -> pager.getAdapter().getCount() == 3);
        assertEquals("男生", pager.getAdapter().getPageTitle(1));
        assertEquals(3, new BookCityTabDateCatchMode().getCache().size());

        // 11 items make up the first page as shown, the ad row included; the assertions below
        // place that ad row at index 4.
        AppRun.until("guess you like", () -> feed(main, 0) != null && feed(main, 0).mAdapter.getData().size() == 11);
        RecommendFragment feed = feed(main, 0);
        assertEquals("1001", ((BookBean) feed.mAdapter.getData().get(0).getRawData()).getId());
        // Type 1 marks the ad row inserted after the first four books.
        assertEquals("the like-list ad after four books", 1, feed.mAdapter.getData().get(4).getType());
        View page = feed.requireView();
        assertEquals("今日推荐", ((TextView) page.findViewById(R.id.recommendTitle)).getText().toString());
        // The banner's ViewPager is the first child of the layoutXBanner container.
        ViewPager banners = (ViewPager) ((ViewGroup) page.findViewById(R.id.layoutXBanner)).getChildAt(0);
        assertEquals(3, banners.getAdapter().getCount());
        // The first banner opens the detail of book 1001, the same id as the feed's first entry.
        banners.getChildAt(0).performClick();
        Intent detail = AppRun.nextStarted();
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1001", detail.getStringExtra("id"));
        // Calls the item listener directly at position 4, the ad row, which opens the web view
        // activity rather than a detail.
        feed.mAdapter.getOnItemClickListener().onItemClick(feed.mAdapter, null, 4);
        assertEquals(CommonWebViewActivity.class.getName(), started());

        page.findViewById(R.id.cvRank).performClick();
        assertEquals(RankActivity.class.getName(), started());
        page.findViewById(R.id.cvMenu).performClick();
        assertEquals(BookMenuActivity.class.getName(), started());
        page.findViewById(R.id.cvFinishedBook).performClick();
        assertEquals(FinishedActivity.class.getName(), started());
        // The hot section's more link opens the book list with type 1 and data "1_hot".
        page.findViewById(R.id.hotMore).performClick();
        Intent more = AppRun.nextStarted();
        assertEquals(1, more.getIntExtra(BookListActivity.KEY_TYPE, 0));
        assertEquals("1_hot", more.getStringExtra(BookListActivity.KEY_DATA));
        main.findViewById(R.id.bookCitySearch).performClick();
        assertEquals(SearchActivity.class.getName(), started());
    }

    /**
     * Reads the private mLoadMoreView by reflection; if the library renames the field,
     * getDeclaredField throws NoSuchFieldException.
     */
    static int loadMoreStatus(BaseQuickAdapter<?, ?> adapter) throws Exception {
        Field f = BaseQuickAdapter.class.getDeclaredField("mLoadMoreView");
        f.setAccessible(true);
        return ((LoadMoreView) f.get(adapter)).getLoadMoreStatus();
    }

    /** What the adapter does when its load-more row comes into view. */
    static void askNextPage(BaseQuickAdapter<?, ?> adapter) throws Exception {
        // Fetches the private listener and calls it as the adapter does when its load-more row
        // shows, so a page is requested without scrolling.
        Field f = BaseQuickAdapter.class.getDeclaredField("mRequestLoadMoreListener");
        f.setAccessible(true);
        ((BaseQuickAdapter.RequestLoadMoreListener) f.get(adapter)).onLoadMoreRequested();
    }

    @Test
    public void guessYouLikePagesUntilAnEmptyPageAndPullDownStartsAgain() throws Exception {
        MainActivity main = openMain();
        AppRun.until("page 1", () -> feed(main, 0) != null && feed(main, 0).mAdapter.getData().size() == 11);
        RecommendFragment feed = feed(main, 0);
        // Page 2 adds one item, 11 to 12; page 3 comes back empty, which must set STATUS_END and
        // leave 12 items.
        askNextPage(feed.mAdapter);
        AppRun.until("page 2", () -> feed.mAdapter.getData().size() == 12);
        askNextPage(feed.mAdapter);
        AppRun.until("empty page 3 ends load-more", () -> {
            try {
                return loadMoreStatus(feed.mAdapter) == LoadMoreView.STATUS_END;
            } catch (Exception e) {
                // until takes a BooleanSupplier, which cannot throw checked exceptions, so a
                // reflection failure is rethrown unchecked.
                throw new AssertionError(e);
            }
        });
        assertEquals(12, feed.mAdapter.getData().size());

        View swipe = feed.requireView().findViewById(R.id.bookCitySwipe);
        // A down at y 50, moves to 400 and 900, then an up, 50 ms apart in event time, make a long
        // pull down that the swipe layout takes as a refresh.
        long t = android.os.SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 50, 0));
        swipe.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, 100, 400, 0));
        swipe.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_MOVE, 100, 900, 0));
        swipe.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 150, android.view.MotionEvent.ACTION_UP, 100, 900, 0));
        // The refresh restarts paging: the list is back to 11 and the next request is page 2
        // again, not the page after the empty one.
        AppRun.until("refresh back at page 1", () -> feed.mAdapter.getData().size() == 11);
        askNextPage(feed.mAdapter);
        AppRun.until("page 2 again after the refresh", () -> feed.mAdapter.getData().size() == 12);
    }

    @Test
    public void aLikedBooksPageIsMergedIntoTheListOnTheMainThread() throws Exception {
        MainActivity main = openMain();
        AppRun.until("page 1", () -> feed(main, 0) != null && feed(main, 0).mAdapter.getData().size() == 11);
        RecommendFragment feed = feed(main, 0);
        // The request starts before io work is blocked; only the merge of its answer must then get
        // by without an io thread.
        askNextPage(feed.mAdapter);
        // from here on, work handed to io threads never runs: the page's merge must not be such work
        RxJavaPlugins.setIoSchedulerHandler(io -> Schedulers.from(work -> { }));
        try {
            AppRun.until("page 2 in the list", () -> feed.mAdapter.getData().size() == 12);
        } finally {
            // Restored in finally because RxJavaPlugins is global; a scheduler that drops work
            // would stall every later test.
            RxJavaPlugins.setIoSchedulerHandler(null);
        }
    }

    @Test
    public void cachedTabsCountAsChangedOnlyByTheirCountOrANameSoAnUnchangedAnswerIsNotRedrawn() {
        BookCityTabDateCatchMode cache = new BookCityTabDateCatchMode();
        List<BookCityPlatformBean> plates = Arrays.asList(new BookCityPlatformBean("1", "精选", "recommend"),
                new BookCityPlatformBean("2", "男生", "male"));
        // changed is true when nothing is cached, or the count or any name differs; ids and other
        // fields are ignored, so ids 7 and 8 with the same two names count as unchanged.
        assertTrue("nothing cached yet", cache.changed(plates));
        cache.saveCache(plates);
        assertFalse(cache.changed(Arrays.asList(new BookCityPlatformBean("7", "精选", "a"), new BookCityPlatformBean("8", "男生", "b"))));
        assertTrue(cache.changed(Arrays.asList(new BookCityPlatformBean("1", "精选", "recommend"), new BookCityPlatformBean("2", "女生", "male"))));
        assertTrue(cache.changed(plates.subList(0, 1)));
    }
}
