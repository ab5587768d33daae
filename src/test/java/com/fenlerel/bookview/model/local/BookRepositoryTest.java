/*
 * A Robolectric test of the book repository. A book saved with three chapters is read back through
 * a separate session and must carry all three, in order, with their links and sequence numbers. A
 * chapter's text counts as cached only after saveChapterInfo. A copy made through Parcel keeps its
 * fields but has no session, so asking it for chapters throws DaoException.
 */
package com.fenlerel.bookview.model.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.os.Parcel;

import com.fenlerel.bookview.model.bean.BookChapterBean;
import com.fenlerel.bookview.model.bean.CollBookBean;
import com.fenlerel.bookview.utils.BookManager;
import com.jc.base.BaseApplication;
import com.jc.db.DaoMaster;

import org.greenrobot.greendao.DaoException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BookRepositoryTest {

    @Before
    public void setUp() {
        // Sets the app-wide application field to Robolectric's before each test, ahead of any
        // repository call.
        BaseApplication.application = RuntimeEnvironment.getApplication();
    }

    @Test
    public void bookSavedWithChaptersReadsBackWithThemAndChapterTextIsCached() {
        CollBookBean book = new CollBookBean();
        // "b1" is the text primary key that load and getBookChapters look up later.
        book.set_id("b1");
        book.setTitle("Book");
        List<BookChapterBean> chapters = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            // The links c1..c3, titles "Chapter 1".."Chapter 3" and sequences 1..3 are what the
            // read-back asserts compare.
            chapters.add(new BookChapterBean(null, "c" + i, null, "Chapter " + i, i));
        }
        book.setBookChapters(chapters);
        BookRepository.getInstance().saveCollBook(book);

        // read back through a session of its own, so nothing comes from the saving session's cache
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(RuntimeEnvironment.getApplication(), BookRepository.DB_NAME);
        // The new session's identity scope starts empty, so load reads the row from the database
        // and attaches the session to the returned book.
        CollBookBean stored = new DaoMaster(helper.getWritableDatabase()).newSession().getCollBookBeanDao().load("b1");
        // The chapter list is fetched before the helper is closed, while the database is still
        // open.
        List<BookChapterBean> read = stored.getBookChapterList();
        helper.close();
        assertEquals(3, read.size());
        for (int i = 0; i < 3; i++) {
            assertEquals("Chapter " + (i + 1), read.get(i).getTitle());
            assertEquals("c" + (i + 1), read.get(i).getLink());
            assertEquals(i + 1, read.get(i).getSequence());
        }
        // The repository's own chapter lookup by book id also sees all three chapters.
        assertEquals(3, BookRepository.getInstance().getBookChapters("b1").size());

        // Nothing was cached for chapter 2 by the save above, so the check starts false.
        assertFalse(BookManager.isChapterCached("b1", "Chapter 2"));
        BookRepository.getInstance().saveChapterInfo("b1", "Chapter 2", "text of chapter two");
        assertTrue(BookManager.isChapterCached("b1", "Chapter 2"));

        // a copy passed between screens has no session: its chapter list can't be loaded
        Parcel parcel = Parcel.obtain();
        // Writes the loaded book into the parcel. The position must go back to 0 so
        // createFromParcel reads from the start.
        stored.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        CollBookBean copy = CollBookBean.CREATOR.createFromParcel(parcel);
        assertEquals("Book", copy.getTitle());
        try {
            // The copy never passed through a DAO, so it has no session to load chapters with and
            // throws.
            copy.getBookChapterList();
            fail("a detached book must not load chapters");
        } catch (DaoException expected) {
            // as ReadActivity expects
        }
    }
}
