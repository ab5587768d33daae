/*
 * A Robolectric test, with native graphics, of PageLoader splitting chapter text into pages and
 * moving between chapters. setUp saves cached text for chapters 0 and 1 of a three-chapter book
 * and leaves chapter 2 uncached. It then lays out a 720×1280 PageView, gets its loader, and
 * installs listeners that record requested chapters and the end-of-book signal. The test pages
 * through chapter 0 and checks that the joined page text equals the title plus each paragraph
 * indented by two ideographic spaces. It then crosses the chapter boundary forward and back, jumps
 * to the uncached chapter and sees it requested and loading, supplies its text and reopens it, and
 * finally finds that a turn past the book's last page is refused.
 */
package com.fenlerel.bookview.widget.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.view.View;

import com.fenlerel.bookview.model.bean.BookChapterBean;
import com.fenlerel.bookview.model.bean.CollBookBean;
import com.fenlerel.bookview.model.local.BookRepository;
import com.fenlerel.bookview.model.local.ReadSettingManager;
import com.jc.base.BaseApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PageLoaderTest {

    /**
     * Filled by requestChapters. The test checks its last entry after jumping to the uncached
     * chapter.
     */
    private final List<TxtChapter> requested = new ArrayList<>();
    /**
     * Set only by showBookEnd, so it shows whether the loader signalled the end of the book.
     */
    private boolean bookEnd;
    private PageLoader loader;
    private String chapterText;

    @Before
    public void setUp() {
        BaseApplication.application = RuntimeEnvironment.getApplication();
        // The page mode is set before the PageView and its loader are created.
        ReadSettingManager.getInstance().setPageMode(PageMode.NONE);
        StringBuilder text = new StringBuilder();
        // 120 paragraphs, each ending in CRLF, make chapter 0 long enough for the later check that
        // it spans more than two pages.
        for (int i = 0; i < 120; i++) {
            text.append("第").append(i).append("段，这是一段用来分页的正文，足够长以便折成好几行。\r\n");
        }
        chapterText = text.toString();
        CollBookBean book = new CollBookBean();
        book.set_id("paged");
        List<BookChapterBean> chapters = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // Titles and sequences are built from the index. The saveChapterInfo calls below must
            // use the same book id and titles for the text to count as cached.
            chapters.add(new BookChapterBean(null, "l" + i, null, "第" + i + "章", i));
        }
        book.setBookChapters(chapters);
        // Chapter 0 gets the long text and chapter 1 a single paragraph. Chapter 2 is left
        // uncached on purpose.
        BookRepository.getInstance().saveChapterInfo("paged", "第0章", chapterText);
        BookRepository.getInstance().saveChapterInfo("paged", "第1章", "第二章唯一的一段。");

        PageView view = new PageView(RuntimeEnvironment.getApplication());
        // An exact measure and layout give the view a fixed page area before the loader is
        // requested.
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 1280);
        loader = view.getPageLoader(book, false);
        view.setTouchListener(new PageView.TouchListener() {
            public boolean onTouch() { return true; }
            public void center() { }
            public void cancel() { }
            public void clickAd(Object adBean) { }
            public void nextPage() { }
            public void prePage() { }
            public void showBookEnd() { bookEnd = true; }
        });
        loader.setOnPageChangeListener(new PageLoader.OnPageChangeListener() {
            public void onChapterChange(int pos) { }
            public void requestChapters(List<TxtChapter> chapters) { requested.addAll(chapters); }
            public void onCategoryFinish(List<TxtChapter> chapters) { }
            public void onPageCountChange(int count) { }
            public void onPageChange(int pos) { }
            public Bitmap getAdBitmap(TxtPage page) { return null; }
        });
        // Loads the chapter list and opens chapter 0, which the first assert expects to have
        // finished.
        loader.refreshChapterList();
    }

    @Test
    public void chapterTextPagesInOrderAndNavigationCrossesChapterEnds() {
        assertEquals(PageLoader.STATUS_FINISH, loader.getPageStatus());
        StringBuilder paged = new StringBuilder();
        int pages = 0;
        // Each pass checks that the page position equals the number of pages read so far. It drops
        // the newlines that line wrapping inserts and turns the page, stopping once the turn lands
        // in chapter 1.
        do {
            assertEquals(pages, loader.getPagePos());
            paged.append(loader.getPageCompleteStr().replace("\n", ""));
            pages++;
            assertTrue(loader.skipToNextPage());
        } while (loader.getChapterPos() == 0);
        assertTrue("the chapter takes several pages", pages > 2);
        // The expected text is the title, then each paragraph prefixed with two U+3000 spaces.
        // split drops the empty piece after the final CRLF.
        StringBuilder expected = new StringBuilder("第0章");
        for (String paragraph : chapterText.split("\r\n")) {
            expected.append("\u3000\u3000").append(paragraph);
        }
        assertEquals(expected.toString(), paged.toString());

        // the next page after chapter 0's last is chapter 1's first, and back again
        assertEquals(1, loader.getChapterPos());
        assertEquals(0, loader.getPagePos());
        assertTrue(loader.getPageCompleteStr().contains("第二章唯一的一段"));
        // Going back from chapter 1's first page lands on chapter 0's last page, index pages - 1.
        assertTrue(loader.skipToPrePage());
        assertEquals(0, loader.getChapterPos());
        assertEquals(pages - 1, loader.getPagePos());

        // chapter 2 is not cached: it is asked for and shown as loading
        assertTrue(loader.skipNextChapter());
        assertTrue(loader.skipNextChapter());
        assertEquals(2, loader.getChapterPos());
        assertEquals(PageLoader.STATUS_LOADING, loader.getPageStatus());
        // The loader asked for chapter 2 through requestChapters.
        assertEquals("第2章", requested.get(requested.size() - 1).getTitle());
        BookRepository.getInstance().saveChapterInfo("paged", "第2章", "最后一章。");
        // Reopening reads the text that was just saved, and the status becomes finished.
        loader.openChapter();
        assertEquals(PageLoader.STATUS_FINISH, loader.getPageStatus());

        // past the book's last page the turn is refused and the end is told
        assertFalse(loader.skipToNextPage());
        assertTrue(bookEnd);
    }
}
