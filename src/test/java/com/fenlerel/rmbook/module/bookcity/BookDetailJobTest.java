/*
 * Tests BookDetailActivity opened with a book id, and holds helpers BookDetailCommentsTest reuses.
 * signIn signs a user in through the app's own UserServer API and UserModel, reading the code from
 * the requests the given server recorded. showDetail builds the activity and waits until the book
 * and all four sections have data; section and inSection then reach a section's data or a view in
 * its row, scrolled into place, and text reads a TextView from the activity or its head view. The
 * tests cover the detail's content and links, adding to the shelf, a one-book friends row and an
 * off-shelf book.
 */
package com.fenlerel.rmbook.module.bookcity;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlerel.bookview.utils.ScreenUtils;
import com.fenlerel.rmbook.AppRun;
import com.fenlerel.rmbook.R;
import com.fenlerel.rmbook.model.UserModel;
import com.fenlerel.rmbook.model.bean.BookBean;
import com.fenlerel.rmbook.model.bean.BookReplyBean;
import com.fenlerel.rmbook.model.bean.UserInfo;
import com.fenlerel.rmbook.model.bean.UserSignInBean;
import com.fenlerel.rmbook.module.MainActivity;
import com.fenlerel.rmbook.module.bookshelf.ReadActivity;
import com.fenlerel.rmbook.net.UserServer;
import com.jc.base.network.RetrofitFactory;

import backend.BackendServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** J9: the book detail page opened with a book id, as the book city's lists open it. */
@RunWith(RobolectricTestRunner.class)
public class BookDetailJobTest {

    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    /** A user signed in through the app's UserServer and UserModel, with the code the stand-in sent. */
    static UserInfo signIn(BackendServer server, String phone) {
        // Uses the app's current Retrofit, so the caller must pass the same server that Retrofit
        // points at, or the code is read from the wrong one.
        UserServer api = RetrofitFactory.instance.retrofit.create(UserServer.class);
        // Signs out and clears userInfo first so this sign-in replaces any user left by an earlier
        // test.
        UserModel.getInstance().userSignOut();
        UserModel.getInstance().userInfo = null;
        // blockingFirst waits on the test thread until the code request completes, so the server
        // has recorded it before it is read.
        api.getPhoneCode(phone).blockingFirst();
        List<String> sent = server.received("/api/v1_1/Basis/GetValidateCode");
        // The last recorded body is the phone, one separator character, then the code;
        // substring(phone.length() + 1) keeps only the code, so an 11-digit phone gives
        // substring(12).
        String code = sent.get(sent.size() - 1).substring(phone.length() + 1);
        UserInfo user = api.signIn(new UserSignInBean(phone, code, 0, "", "test", 1, "robolectric")).blockingFirst().data;
        // Stored in UserModel so activities opened afterwards see this user signed in.
        UserModel.getInstance().userSignIn(user);
        return user;
    }

    static BookDetailActivity openDetail(String bookId) {
        AppRun.server();
        return showDetail(bookId);
    }

    /** The detail against whichever stand-in the app's Retrofit points at now. */
    static BookDetailActivity showDetail(String bookId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookDetailActivity.class)
                .putExtra(BookDetailActivity.KEY_BOOKID, bookId);
        BookDetailActivity a = Robolectric.buildActivity(BookDetailActivity.class, intent).setup().get();
        // Waits for the book and for every section's raw data; a section still null means its
        // request has not answered yet.
        AppRun.until("the detail and its four sections", () -> a.getMBookDetail() != null
                && a.getMAdapter().getData().stream().allMatch(item -> item.getRawData() != null));
        return a;
    }

    static Object section(BookDetailActivity a, int index) {
        return a.getMAdapter().getData().get(index).getRawData();
    }

    /** A view of section index (0 replies .. 3 friends also read), scrolled into place. */
    static android.view.View inSection(BookDetailActivity a, int index, int id) {
        RecyclerView list = a.findViewById(R.id.bookDetailRecyclerView);
        // Section rows start at adapter position 1, so section index sits at index + 1; scrolling
        // first makes its view holder exist.
        list.scrollToPosition(index + 1);
        AppRun.until("section " + index + " on screen", () -> list.findViewHolderForAdapterPosition(index + 1) != null);
        return list.findViewHolderForAdapterPosition(index + 1).itemView.findViewById(id);
    }

    static String text(BookDetailActivity a, int id) {
        TextView view = a.findViewById(id);
        // Falls back to the head view when the id is not found in the activity's hierarchy.
        return (view != null ? view : (TextView) a.getHeadView().findViewById(id)).getText().toString();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void detailShowsTheBookAndAddsItToTheShelfAndOpensItsLists() {
        // Signs in before opening, so the detail loads for a signed-in user.
        signIn(AppRun.server(), "13800001201");
        BookDetailActivity a = openDetail("1001");

        assertEquals("星河剑主", text(a, R.id.tvTitleBookDetail));
        assertEquals("青山客 / 玄幻 / 东方玄幻", text(a, R.id.tvBookAuthor));
        assertEquals("5条书评", text(a, R.id.tvNumReplyThisBook));
        // Section 0 holds 3 replies while the count label reads 5.
        assertEquals(3, ((BookReplyBean) section(a, 0)).getList().size());
        List<BookBean> others = (List<BookBean>) section(a, 1);
        assertEquals(1, others.size());
        assertEquals("1003", others.get(0).getId());
        assertFalse(((List<BookBean>) section(a, 2)).isEmpty());
        List<BookBean> friends = (List<BookBean>) section(a, 3);
        assertEquals(8, friends.size());
        // The top bar (back, title, share) comes after the header's app bar, so with no more height it draws over it.
        assertTrue(a.findViewById(R.id.app_bar).getZ() <= a.findViewById(R.id.toolbar).getZ());

        a.findViewById(R.id.btnAddToBookShelf).performClick();
        AppRun.until("the shelf's server call", () -> !AppRun.server().received("/api/v1_1/Book/AddBookShelf").isEmpty());
        // The shelf request body must contain the book id as a one-element JSON array.
        assertTrue(AppRun.server().received("/api/v1_1/Book/AddBookShelf").contains("[\"1001\"]"));
        AppRun.until("the added state", () -> text(a, R.id.tvAddToBookShelf).equals(a.getString(R.string.added)));

        Spanned spans = (Spanned) ((TextView) a.findViewById(R.id.tvBookAuthor)).getText();
        ClickableSpan[] links = spans.getSpans(0, spans.length(), ClickableSpan.class);
        // The second clickable span in the author line opens a book list.
        links[1].onClick(a.findViewById(R.id.tvBookAuthor));
        assertEquals(BookListActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());
        RecyclerView tags = a.getHeadView().findViewById(R.id.tagRecyclerView);
        tags.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(BookListActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());

        // Counted before the click so the wait sees a new same-category request.
        int similar = AppRun.server().received("/api/v1_1/Book/GetClassBookSimilar").size();
        inSection(a, 2, R.id.btnClassifySameChange).performClick();
        AppRun.until("the same-category change", () -> AppRun.server().received("/api/v1_1/Book/GetClassBookSimilar").size() > similar);

        RecyclerView friendsRow = (RecyclerView) inSection(a, 3, R.id.recyclerViewFriendRead);
        AppRun.until("the friends' row", () -> friendsRow.findViewHolderForAdapterPosition(0) != null);
        TextView percent = friendsRow.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvTips);
        // The percent text must be digits and a percent sign followed by a fixed suffix.
        assertTrue(percent.getText().toString().matches("\\d+%的书友读过"));
        inSection(a, 3, R.id.btnChange).performClick();
        Intent friendsMore = AppRun.nextStarted();
        assertEquals(BookListActivity.class.getName(), friendsMore.getComponent().getClassName());

        a.findViewById(R.id.btnRead).performClick();
        Intent read = AppRun.nextStarted();
        assertEquals(ReadActivity.class.getName(), read.getComponent().getClassName());
        // The read intent must carry the book as a Parcelable extra.
        assertNotNull(read.getParcelableExtra(ReadActivity.EXTRA_COLL_BOOK));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aFriendsRowOfOneBookKeepsItsLeadingSpace() {
        BookDetailActivity a = openDetail("1001");
        // A copy of just the first friend book; subList is a view of the section's list, so it is
        // copied into a new ArrayList.
        a.showFriendReadsBooks(new ArrayList<>(((List<BookBean>) section(a, 3)).subList(0, 1)));
        RecyclerView friendsRow = (RecyclerView) inSection(a, 3, R.id.recyclerViewFriendRead);
        AppRun.until("the one book", () -> friendsRow.getAdapter().getItemCount() == 1 && friendsRow.getChildCount() == 1);
        // Even a single book must keep a 16 dp left decoration, measured in pixels through
        // ScreenUtils.
        assertEquals(ScreenUtils.dpToPx(16), friendsRow.getLayoutManager().getLeftDecorationWidth(friendsRow.getChildAt(0)));
    }

    @Test
    public void offShelfBookShowsTheOffViewThatLeadsToTheShelf() {
        // Book 1012 is one the backend answers as off the shelf.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookDetailActivity.class)
                .putExtra(BookDetailActivity.KEY_BOOKID, "1012");
        BookDetailActivity a = AppRun.open(BookDetailActivity.class, intent);
        AppRun.until("the off-shelf view", () -> a.findViewById(R.id.book_off_lay) != null);
        // The off-shelf view must be drawn at least as high as the app bar.
        assertTrue(a.findViewById(R.id.app_bar).getZ() <= a.findViewById(R.id.book_off_lay).getZ());
        a.findViewById(R.id.buttonToBookshelf).performClick();
        Intent main = AppRun.nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The button returns to MainActivity with page_index 1 and finishes the detail.
        assertEquals(1, main.getIntExtra("page_index", -1));
        assertTrue(a.isFinishing());
    }
}
