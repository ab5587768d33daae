/*
 * Robolectric tests drive the bookshelf screen inside MainActivity against the local server that
 * AppRun.server() starts once per class. They check display, opening, edit-mode selection,
 * deletion, account sync and new-chapter dots. Each test starts signed out with the book records
 * removed. It places books with onShelf, reaches the fragment through shelf(), and reaches its
 * RecyclerView through list(), which forces a measure and layout so that click() can find view
 * holders. After each test, settle holds the test open until OkHttp has run no call for three
 * checks in a row, so late sync answers cannot write into the next test's repository.
 */
package com.fenlerel.rmbook.module.bookshelf;

import android.content.Intent;
import android.text.format.DateUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlerel.bookview.model.bean.CollBookBean;
import com.fenlerel.bookview.model.local.BookRepository;
import com.fenlerel.rmbook.AppRun;
import com.fenlerel.rmbook.R;
import com.fenlerel.rmbook.model.UserModel;
import com.fenlerel.rmbook.model.bean.BookBean;
import com.fenlerel.rmbook.model.bean.BookShelfBean;
import com.fenlerel.rmbook.module.MainActivity;
import com.fenlerel.rmbook.module.bookshelf.adapter.BookShelfAdapter;
import com.fenlerel.rmbook.module.mine.MineRun;
import com.fenlerel.rmbook.net.UserServer;
import com.fenlerel.rmbook.utils.AdManager;
import com.jc.base.model.APPConfig;
import com.jc.base.network.RetrofitFactory;
import com.jc.base.util.SPUtils;

import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BookShelfFragmentTest {
    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    @Before
    public void emptyShelf() {
        // Signing out first keeps the shelf from being merged with an account signed in by an
        // earlier test.
        UserModel.getInstance().userSignOut();
        // Deletes every book getCollBooks returns, so local state from earlier tests cannot leak
        // into this one.
        for (CollBookBean book : BookRepository.getInstance().getCollBooks()) BookRepository.getInstance().deleteCollBook(book);
    }

    /** Lets answers still on their way (the shelf's own syncs) land in this test, not on the next test's shelf. */
    @After
    public void settle() {
        // Retrofit's call factory is cast to OkHttpClient because its dispatcher is what counts
        // in-flight calls.
        OkHttpClient client = (OkHttpClient) RetrofitFactory.instance.retrofit.callFactory();
        AtomicInteger quiet = new AtomicInteger();
        // quiet counts consecutive checks that saw no running call, and any running call resets it
        // to zero. A request chained after an earlier answer therefore restarts the wait. For
        // example, checks seeing 1,0,0,1,0,0,0 running calls give quiet 0,1,2,0,1,2,3, so the wait
        // ends at the seventh check.
        AppRun.until("answers landed", () -> {
            if (client.dispatcher().runningCallsCount() > 0) quiet.set(0);
            else quiet.incrementAndGet();
            return quiet.get() >= 3;
        });
    }

    /**
     * Builds the book with ReadActivityTest.book, so its title is its id. It overrides the updated
     * time (null is allowed), flags it as on the shelf and saves it. It returns the saved
     * instance, which tests later change and save again.
     */
    static CollBookBean onShelf(String id, String updated) {
        CollBookBean book = ReadActivityTest.book(id);
        book.setUpdated(updated);
        book.setAddedBookShelf(true);
        BookRepository.getInstance().saveCollBook(book);
        return book;
    }

    static BookShelfFragment shelf() {
        // Opens MainActivity, switches to the bookshelf tab and waits until the fragment tagged
        // "bookshelf" is attached.
        MainActivity main = AppRun.open(MainActivity.class, new Intent());
        main.findViewById(R.id.tvBookShelf).performClick();
        AppRun.until("shelf", () -> main.getSupportFragmentManager().findFragmentByTag("bookshelf") != null);
        return (BookShelfFragment) main.getSupportFragmentManager().findFragmentByTag("bookshelf");
    }

    static RecyclerView list(BookShelfFragment shelf) {
        RecyclerView list = shelf.requireView().findViewById(R.id.recyclerViewBookShelf);
        // Measures exactly 720 by 1200 pixels and lays out, so that
        // findViewHolderForAdapterPosition returns holders. Without a layout pass it returns null.
        // Callers call list() again after the data or mode changes.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1200);
        return list;
    }

    static List<String> ids(BookShelfAdapter adapter) {
        // Entries without a BookBean, such as the ad and the trailing add entry, are skipped, so
        // only real book ids remain.
        return adapter.getData().stream().filter(b -> b.getBookBean() != null).map(b -> b.getBookBean().get_id()).collect(Collectors.toList());
    }

    static void click(BookShelfFragment shelf, String id) {
        RecyclerView list = list(shelf);
        BookShelfAdapter adapter = (BookShelfAdapter) list.getAdapter();
        // Looks up the adapter position of the book and clicks its row. If the id is not in the
        // adapter data, an AssertionError is thrown.
        for (int i = 0; i < adapter.getData().size(); i++) {
            BookShelfBean item = adapter.getData().get(i);
            if (item.getBookBean() != null && id.equals(item.getBookBean().get_id())) {
                list.findViewHolderForAdapterPosition(i).itemView.performClick();
                return;
            }
        }
        throw new AssertionError("no " + id + " on the shelf");
    }

    /** J17: grid and list with update dots and the popup ad, opening a book, edit mode all/none, delete, back leaves edit mode. */
    @Test
    public void shelfShowsOpensSelectsAndDeletes() {
        // 1002 gets an early update time and 1006 a later one. Only 1002 is expected to be older
        // than the server's last chapter time, so only it should get a dot.
        onShelf("1002", "2026-01-01 00:00:00");
        onShelf("1006", "2026-08-30 22:10:00");
        // Loads the ad slots before the shelf opens, so the grid ad and the popup ad have slots to
        // show.
        AdManager.INSTANCE.initGetAdSlotList();
        BookShelfFragment shelf = shelf();
        View root = shelf.requireView();
        AppRun.until("update dots", () -> BookRepository.getInstance().getCollBook("1002").isHasNewChapter());
        assertFalse(BookRepository.getInstance().getCollBook("1006").isHasNewChapter());
        BookShelfAdapter grid = (BookShelfAdapter) list(shelf).getAdapter();
        AppRun.until("grid ad first", () -> grid.getData().get(0).getDataType() == BookShelfBean.DATA_TYPE.AD);
        assertEquals(new HashSet<>(Arrays.asList("1002", "1006")), new HashSet<>(ids(grid)));
        // Opening the shelf stores today's time as when the popup ad was last shown. The default
        // of 0 would fail isToday.
        assertTrue(DateUtils.isToday(SPUtils.getDefault().sp.getLong(APPConfig.SP.SP_LAST_IN_BOOK_SHELF_SHOW_POPUP_AD_TIME, 0)));

        // The style toggle switches the shelf to list mode with a LinearLayoutManager, so the
        // adapter and the list are looked up again afterwards.
        root.findViewById(R.id.tvShelfStyle).performClick();
        RecyclerView list = list(shelf);
        assertTrue(((BookShelfAdapter) list.getAdapter()).isListMode());
        assertTrue(list.getLayoutManager() instanceof LinearLayoutManager);
        AppRun.until("list shows the books", () -> ids((BookShelfAdapter) list(shelf).getAdapter()).size() == 2);

        // Outside edit mode a row click opens ReadActivity with the book as its parcelable extra
        // and clears that book's dot.
        click(shelf, "1002");
        Intent read = AppRun.nextStarted();
        assertEquals(ReadActivity.class.getName(), read.getComponent().getClassName());
        assertEquals("1002", ((CollBookBean) read.getParcelableExtra(ReadActivity.EXTRA_COLL_BOOK)).get_id());
        AppRun.until("dot cleared", () -> !BookRepository.getInstance().getCollBook("1002").isHasNewChapter());

        BookShelfAdapter adapter = (BookShelfAdapter) list(shelf).getAdapter();
        root.findViewById(R.id.tvShelfEdit).performClick();
        assertTrue(adapter.isEditMode());
        // Choose-all toggles: the first click selects both books and the second clears the
        // selection.
        root.findViewById(R.id.tvShelfChooseAll).performClick();
        assertEquals(2, adapter.getMSelectedSet().size());
        root.findViewById(R.id.tvShelfChooseAll).performClick();
        assertEquals(0, adapter.getMSelectedSet().size());
        // In edit mode a row click selects the book instead of opening it.
        click(shelf, "1006");
        assertEquals(Collections.singleton("1006"), adapter.getMSelectedSet());
        // Back while editing leaves edit mode and does not finish MainActivity.
        shelf.requireActivity().onBackPressed();
        assertFalse(adapter.isEditMode());
        assertFalse(shelf.requireActivity().isFinishing());

        root.findViewById(R.id.tvShelfEdit).performClick();
        click(shelf, "1006");
        // Delete sits in a popup window, which is reached through the application's latest popup.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tvDelete).performClick();
        AppRun.until("deleted", () -> BookRepository.getInstance().getCollBook("1006") == null);
        AppRun.until("left the shelf", () -> ids((BookShelfAdapter) list(shelf).getAdapter()).equals(Collections.singletonList("1002")));
    }

    /** The shelf's real entries leave out the trailing add entry, read the same each time, and leave the list shown. */
    @Test
    public void realDataLeavesTheShownListAlone() {
        onShelf("1002", "2026-01-01 00:00:00");
        BookShelfAdapter adapter = (BookShelfAdapter) list(shelf()).getAdapter();
        AppRun.until("book shown", () -> ids(adapter).size() == 1);
        // The shown data ends with an add entry that getRealData leaves out. It is called twice to
        // show that reading it removes nothing from the shown list.
        int shown = adapter.getData().size();
        assertEquals(shown - 1, adapter.getRealData().size());
        assertEquals(shown - 1, adapter.getRealData().size());
        assertEquals(shown, adapter.getData().size());
    }

    /** Signed in, the shelf and the account's shelf are merged both ways: local-only books are uploaded, remote-only books stored. */
    @Test
    public void syncMergesTheLocalAndTheAccountShelves() {
        MineRun.signIn("13800000017");
        UserServer api = RetrofitFactory.instance.retrofit.create(UserServer.class);
        // 1007 is put on the account's shelf through the API directly, while 1002 exists only
        // locally. blockingFirst waits for the answer.
        api.addBookShelf(Collections.singletonList("1007")).blockingFirst();
        onShelf("1002", "2026-11-02 10:00:00");
        BookShelfFragment shelf = shelf();
        AppRun.until("remote book stored", () -> BookRepository.getInstance().getCollBook("1007") != null
                && BookRepository.getInstance().getCollBook("1007").isAddedBookShelf());
        // The account's shelf is read back after the merge, and the shown set is compared against
        // it.
        List<String> remote = api.getMyBookShelf().blockingFirst().data.stream().map(BookBean::getId).collect(Collectors.toList());
        assertEquals(new HashSet<>(Arrays.asList("1002", "1007")), new HashSet<>(remote));
        AppRun.until("both shown", () -> new HashSet<>(ids((BookShelfAdapter) list(shelf).getAdapter())).equals(new HashSet<>(remote)));
    }

    /** The new-chapter dot comes from a later server time, stays once set, and books with no stored time are left alone. */
    @Test
    public void updateDotsFollowTheServersLastTimes() {
        // 1008 is older than the server's last time, 1009 matches it, and 1010 has no stored time.
        CollBookBean older = onShelf("1008", "2026-12-01 00:00:00");
        CollBookBean same = onShelf("1009", "2026-12-16 23:00:00");
        CollBookBean unknown = onShelf("1010", null);
        BookShelfFragment shelf = shelf();
        AppRun.until("first sync", () -> shelf.getPresenter() != null);
        List<CollBookBean> books = Arrays.asList(older, same, unknown);
        // The presenter updates the passed instances in place, so the saved objects themselves
        // show the dot and the new time.
        shelf.getPresenter().getBookUpdateInfo(books);
        AppRun.until("dot", older::isHasNewChapter);
        assertEquals("2026-12-14 18:30:00", older.getUpdated());
        assertFalse(same.isHasNewChapter());
        // The title is cleared to mark the second answer: its return shows the second reply was
        // applied. Even after that, the dot stays set although the stored time now equals the
        // server's.
        older.setTitle("");
        shelf.getPresenter().getBookUpdateInfo(books);
        AppRun.until("second answer", () -> !older.getTitle().isEmpty());
        assertTrue(older.isHasNewChapter());
        // A book with a null time is neither updated nor renamed, so its title stays its id.
        assertNull(unknown.getUpdated());
        assertEquals("1010", unknown.getTitle());
    }

    /** Deleting keeps a book read before (off the shelf, still in the history) and removes the others, on the account too. */
    @Test
    public void deletingKeepsABookReadBefore() {
        MineRun.signIn("13800000018");
        // The account holds both books before the local shelf syncs, so deleting must also remove
        // them remotely.
        RetrofitFactory.instance.retrofit.create(UserServer.class).addBookShelf(Arrays.asList("1003", "1004")).blockingFirst();
        CollBookBean read = onShelf("1003", "2026-09-18 08:00:00");
        // 1003 is flagged as read before and saved again, so deletion should only take it off the
        // shelf.
        read.setReadBefore(true);
        BookRepository.getInstance().saveCollBook(read);
        onShelf("1004", "2026-01-01 00:00:00");
        BookShelfFragment shelf = shelf();
        // 1004's dot appearing shows that the first sync has finished before the delete starts.
        AppRun.until("synced", () -> BookRepository.getInstance().getCollBook("1004").isHasNewChapter());
        shelf.getPresenter().deleteBookShelf(new HashSet<>(Arrays.asList("1003", "1004")));
        // The set is walked 1004 first, so 1003 is taken off the shelf after 1004 is gone.
        AppRun.until("deleted", () -> BookRepository.getInstance().getCollBook("1004") == null
                && !BookRepository.getInstance().getCollBook("1003").isAddedBookShelf());
        assertTrue(BookRepository.getInstance().getCollBook("1003").isReadBefore());
        AppRun.until("account shelf emptied", () -> RetrofitFactory.instance.retrofit.create(UserServer.class).getMyBookShelf().blockingFirst().data.isEmpty());
    }
}
