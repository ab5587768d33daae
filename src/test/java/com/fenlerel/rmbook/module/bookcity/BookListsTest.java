/*
 * Exercises list screens reached from the book menu screen: a menu's book list, the finished
 * channel with its hot "more" list, and the package list. It also checks that a failed next page
 * shows as failed, and that a retry asks again for the same page. ids turns books into ordered id
 * lists so assertions check order as well as content. status reads an adapter's load-more status
 * through BookCityFragmentTest.loadMoreStatus. menus opens BookMenuActivity, which serves as the
 * context other screens are started from. Tests that call serverDown restart the server in a
 * finally block, so later tests still find it running. All tests run on a fixed
 * w360dp-h640dp-xhdpi screen configuration.
 */
package com.fenlerel.rmbook.module.bookcity;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.fenlerel.rmbook.AppRun;
import com.fenlerel.rmbook.R;
import com.fenlerel.rmbook.model.bean.BookBean;
import com.fenlerel.rmbook.model.bean.BookMenuItemBean;
import com.fenlerel.rmbook.model.bean.BookTagBean;
import com.fenlerel.rmbook.module.bookcity.menu.BookMenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J6: book menus and a menu's books, the finished channel and its "more", the package list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BookListsTest {

    /**
     * Keeps the adapter's order, so comparing with Arrays.asList also checks the sequence the
     * server returned.
     */
    private static List<String> ids(List<BookBean> books) {
        List<String> out = new ArrayList<>();
        for (BookBean b : books) out.add(b.getId());
        return out;
    }

    /**
     * The checked exception is rethrown as AssertionError, so status can be called inside the
     * stream lambdas passed to AppRun.until.
     */
    private static int status(BaseQuickAdapter<?, ?> adapter) {
        try {
            return BookCityFragmentTest.loadMoreStatus(adapter);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static BookMenuActivity menus() {
        Application app = RuntimeEnvironment.getApplication();
        return AppRun.open(BookMenuActivity.class, new Intent(app, BookMenuActivity.class));
    }

    @Test
    public void menusToAMenusBooksAndTheFinishedChannelToItsHotMore() {
        BookMenuActivity menus = menus();
        BaseQuickAdapter<?, ?> menuAdapter = (BaseQuickAdapter<?, ?>) ((RecyclerView) menus.findViewById(R.id.recyclerView)).getAdapter();
        // The test waits for three menus, then fires the adapter's item listener for row 0
        // directly with a null view instead of clicking a laid-out row.
        AppRun.until("menus", () -> menuAdapter.getData().size() == 3);
        menuAdapter.getOnItemClickListener().onItemClick(menuAdapter, null, 0);
        BookListActivity list = AppRun.open(BookListActivity.class, AppRun.nextStarted());
        AppRun.until("the menu's books", () -> list.mAdapter.getData().size() == 4);
        assertEquals(Arrays.asList("1001", "1005", "1009", "1004"), ids(list.mAdapter.getData()));

        // FinishedActivity is started with an explicit intent from the menu screen, not through a
        // tap.
        FinishedActivity finished = AppRun.open(FinishedActivity.class, new Intent(menus, FinishedActivity.class));
        AppRun.until("all finished books", () -> finished.mAdapter.getData().size() == 5);
        // The hot header with its "more" button becomes visible only after loading, so the test
        // waits before clicking it.
        AppRun.until("hot header", () -> finished.findViewById(R.id.hotLay).getVisibility() == View.VISIBLE);
        finished.findViewById(R.id.btnHotMore).performClick();
        BookListActivity hot = AppRun.open(BookListActivity.class, AppRun.nextStarted());
        AppRun.until("finished books by hot", () -> hot.mAdapter.getData().size() == 5);
        // The hot list holds the same five books as the finished channel, in the order this
        // assertion fixes.
        assertEquals(Arrays.asList("1007", "1002", "1003", "1010", "1006"), ids(hot.mAdapter.getData()));
    }

    @Test
    public void packageListShowsTheMenuAndItsBooksAndAnEmptyPageEndsLoadMore() throws Exception {
        // showBookMenuBooks starts the package list for this menu item. The item's last string is
        // the title that is checked against tvTitle at the end.
        BookPackageListActivity.Companion.showBookMenuBooks(menus(),
                new BookMenuItemBean("2", 5, 2100, "已完结", "a.png,b.png,c.png", "完本精选"));
        BookPackageListActivity pack = AppRun.open(BookPackageListActivity.class, AppRun.nextStarted());
        AppRun.until("page 1", () -> pack.getMAdapter().getData().size() == 5);
        // askNextPage requests page 2. The status must become STATUS_END while the data stays
        // exactly the five page-1 books.
        BookCityFragmentTest.askNextPage(pack.getMAdapter());
        AppRun.until("load-more ended", () -> {
            try {
                return BookCityFragmentTest.loadMoreStatus(pack.getMAdapter()) == LoadMoreView.STATUS_END;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertEquals(Arrays.asList("1002", "1003", "1006", "1007", "1010"), ids(pack.getMAdapter().getData()));
        assertEquals("完本精选", ((TextView) pack.findViewById(R.id.tvTitle)).getText().toString());
    }

    @Test
    public void aFailedNextPageShowsAsFailedOnTheFriendsTagAndFinishedLists() throws Exception {
        BookMenuActivity from = menus();
        BookListActivity.Companion.showFriendReadMore(from, "1001");
        BookListActivity.Companion.showTagBookList(from, new BookTagBean("1", "热血"));
        // Types 1 to 3 start three finished lists. Together with the friends list and the tag
        // list, five intents are queued.
        for (int type = 1; type <= 3; type++) BookListActivity.Companion.showCompleteMore(from, "完本", type);
        List<BookListActivity> lists = new ArrayList<>();
        // Opens every queued intent until nextStarted returns null, so each list started above is
        // opened as a BookListActivity.
        for (Intent next; (next = AppRun.nextStarted()) != null; ) lists.add(AppRun.open(BookListActivity.class, next));
        assertEquals(5, lists.size());
        // Every first page is loaded before the server goes down, so only the next-page requests
        // can fail.
        AppRun.until("their first pages", () -> lists.stream().noneMatch(l -> l.mAdapter.getData().isEmpty()));
        AppRun.serverDown();
        try {
            for (BookListActivity l : lists) BookCityFragmentTest.askNextPage(l.mAdapter);
            AppRun.until("every next page failed", () -> lists.stream().allMatch(l -> status(l.mAdapter) == LoadMoreView.STATUS_FAIL));
        } finally {
            AppRun.server();
        }
    }

    @Test
    public void aFailedNextPackagePageShowsAsFailedAndIsAskedForAgain() throws Exception {
        BookPackageListActivity.Companion.showBookMenuBooks(menus(),
                new BookMenuItemBean("2", 5, 2100, "已完结", "a.png,b.png,c.png", "完本精选"));
        BookPackageListActivity pack = AppRun.open(BookPackageListActivity.class, AppRun.nextStarted());
        AppRun.until("page 1", () -> pack.getMAdapter().getData().size() == 5);
        AppRun.serverDown();
        try {
            BookCityFragmentTest.askNextPage(pack.getMAdapter());
            AppRun.until("page 2 failed", () -> status(pack.getMAdapter()) == LoadMoreView.STATUS_FAIL);
        } finally {
            AppRun.server();
        }
        // With the server back, asking again must retry page 2 rather than move on: the last
        // request recorded for the detail-page path contains page_index=2, and its result ends
        // load-more.
        BookCityFragmentTest.askNextPage(pack.getMAdapter());
        AppRun.until("load-more ended", () -> status(pack.getMAdapter()) == LoadMoreView.STATUS_END);
        List<String> asked = AppRun.server().received("/api/v1_1/Book/GetBookListDetailPage");
        assertTrue(asked.toString(), asked.get(asked.size() - 1).contains("page_index=2"));
    }
}
