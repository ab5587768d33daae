/*
 * Drives two flows from the book detail screen. First, the clickable span in the author byline
 * opens the author page, and a book is opened from there. Second, the catalogue entry opens the
 * chapter list, which is reversed before a chapter is opened. Each tap starts an activity whose
 * intent is taken with AppRun.nextStarted and opened with AppRun.open, so every capture must
 * follow the tap that caused it. Both tests rely on the server started once in server().
 */
package com.fenlerel.rmbook.module.bookcity;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlerel.bookview.model.bean.BookChapterBean;
import com.fenlerel.rmbook.AppRun;
import com.fenlerel.rmbook.R;
import com.fenlerel.rmbook.model.bean.BookBean;
import com.fenlerel.rmbook.module.bookshelf.ReadActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J10 the author page and J11 the chapter catalogue, each opened from the book detail as a user opens it. */
@RunWith(RobolectricTestRunner.class)
public class BookDetailPagesJobTest {

    /**
     * Runs once before any test, so every request made by the screens below is answered by the
     * same server.
     */
    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void authorLinkOpensTheAuthorPageWithTheAuthorsBooks() {
        BookDetailActivity detail = BookDetailJobTest.openDetail("1002");
        TextView byline = detail.findViewById(R.id.tvBookAuthor);
        ((Spanned) byline.getText()).getSpans(0, byline.length(), ClickableSpan.class)[0].onClick(byline);
        Intent intent = AppRun.nextStarted();
        AuthorDetailsActivity a = AppRun.open(AuthorDetailsActivity.class, intent);
        // The author page loads asynchronously, so the test waits until the name view shows the
        // expected author before it reads the book list.
        AppRun.until("the author", () -> "墨川".equals(((TextView) a.findViewById(R.id.authorName)).getText().toString()));
        RecyclerView books = a.findViewById(R.id.authorRecyclerView);
        // The adapter's data is cast unchecked to a list of BookBean, which is why the method
        // suppresses unchecked warnings.
        List<BookBean> data = (List<BookBean>) ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) books.getAdapter()).getData();
        assertEquals(2, data.size());
        // A view holder exists only once the row has been laid out, so the test waits for adapter
        // position 1 before clicking it.
        AppRun.until("the books on screen", () -> books.findViewHolderForAdapterPosition(1) != null);
        books.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent open = AppRun.nextStarted();
        assertEquals(BookDetailActivity.class.getName(), open.getComponent().getClassName());
        // Clicking adapter position 1 must open the book at data index 0. One row therefore comes
        // before the data rows, and the started intent carries that BookBean under KEY_BOOK.
        assertEquals(data.get(0).getId(), ((BookBean) open.getSerializableExtra(BookDetailActivity.KEY_BOOK)).getId());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void catalogueListsTheChaptersTurnsTheOrderAndOpensAChapter() {
        BookDetailActivity detail = BookDetailJobTest.openDetail("1003");
        // The catalogue entry sits in the detail's head view, so it is looked up through
        // getHeadView rather than the activity.
        detail.getHeadView().findViewById(R.id.tvCatalogInfo).performClick();
        BookChapterListActivity a = AppRun.open(BookChapterListActivity.class, AppRun.nextStarted());
        // Book 1003 has four chapters. The test waits until all four are in the adapter, and they
        // first come in ascending order with sequence 1 at the top.
        AppRun.until("the chapters", () -> a.getBaseAdapter().getData().size() == 4);
        List<BookChapterBean> chapters = (List<BookChapterBean>) a.getBaseAdapter().getData();
        assertEquals(1, chapters.get(0).getSequence());

        // The order menu item reverses the list, so the first row then holds sequence 4.
        shadowOf(a).clickMenuItem(R.id.chapter_order);
        AppRun.until("the reversed chapters", () -> ((List<BookChapterBean>) a.getBaseAdapter().getData()).get(0).getSequence() == 4);

        AppRun.until("the rows", () -> a.recyclerView.findViewHolderForAdapterPosition(0) != null);
        a.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent read = AppRun.nextStarted();
        assertEquals(ReadActivity.class.getName(), read.getComponent().getClassName());
        // After reversing, row 0 is sequence 4 and the read intent carries chapter index 3, so the
        // index is the sequence minus one.
        assertEquals(3, read.getIntExtra(ReadActivity.EXTRA_CHAPTER_INDEX, -1));
    }
}
