/*
 * Keeps the shelf in a greenDAO database and chapter texts as files, through one lazily created
 * instance whose session every method shares. Saving a book replaces its whole stored catalogue:
 * old rows for its id are deleted, chapters get null row ids and fresh inserts, then the book row
 * is inserted or replaced. All of this runs in one transaction, either synchronously or on
 * greenDAO's async thread. Deleting a book removes its chapter rows and book row in a transaction,
 * then its text folder. Chapter text is written to a temporary file and renamed into place.
 */
package com.fenlerel.bookview.model.local;

import com.jc.base.BaseApplication;
import com.jc.db.BookChapterBeanDao;
import com.jc.db.CollBookBeanDao;
import com.jc.db.DaoMaster;
import com.jc.db.DaoSession;
import com.fenlerel.bookview.model.bean.BookChapterBean;
import com.fenlerel.bookview.model.bean.CollBookBean;
import com.fenlerel.bookview.utils.BookManager;
import com.fenlerel.bookview.utils.Constant;
import com.fenlerel.bookview.utils.FileUtils;
import com.fenlerel.bookview.utils.download.DownloadIO;

import org.greenrobot.greendao.async.AsyncOperationListener;
import org.greenrobot.greendao.async.AsyncSession;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import io.reactivex.Observable;

/**
 * The books kept on this device (database "app_search.db") and their chapter texts (one file per
 * book and chapter title, see BookManager).
 */
public class BookRepository {
    public static final String DB_NAME = "app_search.db";

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built repository.
     */
    private static volatile BookRepository sInstance;

    private final DaoSession mSession;
    private final CollBookBeanDao mCollBookDao;
    private final BookChapterBeanDao mChapterDao;

    private BookRepository() {
        // DevOpenHelper drops and recreates all tables when the schema version changes.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(BaseApplication.getContext(), DB_NAME);
        mSession = new DaoMaster(helper.getWritableDatabase()).newSession();
        mCollBookDao = mSession.getCollBookBeanDao();
        mChapterDao = mSession.getBookChapterBeanDao();
    }

    public static BookRepository getInstance() {
        if (sInstance == null) {
            synchronized (BookRepository.class) {
                if (sInstance == null) {
                    sInstance = new BookRepository();
                }
            }
        }
        return sInstance;
    }

    /**
     * All stored books, the last read first.
     */
    public List<CollBookBean> getCollBooks() {
        return mCollBookDao.queryBuilder()
                .orderDesc(CollBookBeanDao.Properties.LastRead)
                .list();
    }

    /**
     * The stored book, or null.
     */
    public CollBookBean getCollBook(String bookId) {
        return mCollBookDao.load(bookId);
    }

    /**
     * Saves the book, and its chapters when it carries them, at once.
     */
    public void saveCollBook(CollBookBean bean) {
        // runInTx makes the chapter replacement and the book write commit together or not at all.
        mSession.runInTx(() -> saveBookWithChapters(bean));
    }

    public void saveCollBookWithAsync(CollBookBean bean) {
        // Returns at once; the bean and its chapter list are read when the transaction runs on
        // greenDAO's async thread, not at the time of this call.
        mSession.startAsyncSession().runInTx(() -> saveBookWithChapters(bean));
    }

    public void saveCollBooksWithAsync(List<CollBookBean> beans) {
        // One transaction covers all the books, so a failure leaves none of them saved.
        mSession.startAsyncSession().runInTx(() -> {
            for (CollBookBean bean : beans) {
                saveBookWithChapters(bean);
            }
        });
    }

    /**
     * Saves the books in one background transaction; the listener hears of it on the main
     * thread.
     */
    public void saveCollBooksWithAsyncAndCallback(List<CollBookBean> beans, AsyncOperationListener listener) {
        AsyncSession asyncSession = mSession.startAsyncSession();
        // Set before runInTx, so the listener is in place when the operation finishes.
        asyncSession.setListenerMainThread(listener);
        asyncSession.runInTx(() -> {
            for (CollBookBean bean : beans) {
                saveBookWithChapters(bean);
            }
        });
    }

    public void updateCollBook(CollBookBean bean) {
        // Writes only the book row; its stored chapters stay as they are.
        mCollBookDao.insertOrReplace(bean);
    }

    private void saveBookWithChapters(CollBookBean bean) {
        // Uses the in-memory list rather than getBookChapterList, so saving never queries the
        // database or needs a DaoSession. A null list leaves the stored chapters untouched.
        List<BookChapterBean> chapters = bean.getBookChapters();
        if (chapters != null) {
            replaceChapters(bean.get_id(), chapters);
        }
        mCollBookDao.insertOrReplace(bean);
    }

    /**
     * The stored catalogue of a book, in its order.
     */
    public List<BookChapterBean> getBookChapters(String bookId) {
        // Uses the same query greenDAO runs for CollBookBean's lazy chapter list.
        return mChapterDao._queryCollBookBean_BookChapterList(bookId);
    }

    /**
     * Replaces the stored catalogue of each book the chapters belong to, in the background.
     */
    public void saveBookChaptersWithAsync(List<BookChapterBean> chapters) {
        mSession.startAsyncSession().runInTx(() -> {
            // The LinkedHashSet deletes each book's old catalogue once even when many chapters
            // share it; for example, 300 chapters of one book lead to a single delete.
            Set<String> bookIds = new LinkedHashSet<>();
            for (BookChapterBean chapter : chapters) {
                bookIds.add(chapter.getBookId());
            }
            for (String bookId : bookIds) {
                deleteChapters(bookId);
            }
            for (BookChapterBean chapter : chapters) {
                // Cleared ids make every chapter a new row with an autoincremented id.
                chapter.setDbId(null);
            }
            mChapterDao.insertInTx(chapters);
        });
    }

    private void replaceChapters(String bookId, List<BookChapterBean> chapters) {
        deleteChapters(bookId);
        for (BookChapterBean chapter : chapters) {
            // Ties each chapter to the book being saved, whatever bookId it carried before.
            chapter.setBookId(bookId);
            chapter.setDbId(null);
        }
        mChapterDao.insertInTx(chapters);
    }

    private void deleteChapters(String bookId) {
        mChapterDao.queryBuilder()
                .where(BookChapterBeanDao.Properties.BookId.eq(bookId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
        // The bulk delete bypasses greenDAO's identity scope. detachAll therefore drops every
        // cached chapter entity, so objects for deleted rows are not handed out again.
        mChapterDao.detachAll();
    }

    /**
     * Writes a chapter's text to its file, replacing an older one.
     */
    public void saveChapterInfo(String bookId, String chapterTitle, String content) {
        File file = BookManager.getChapterFile(bookId, chapterTitle);
        File folder = file.getParentFile();
        if (folder != null && !folder.exists()) {
            folder.mkdirs();
        }
        // Writing to a sibling ".tmp" file first means a failed write does not leave a
        // half-written chapter under the real name.
        File temp = new File(file.getPath() + ".tmp");
        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(temp), StandardCharsets.UTF_8));
            writer.write(content);
            writer.flush();
            // Closed before the rename and then set to null, so the finally block has nothing left
            // to close.
            DownloadIO.closeAll(writer);
            writer = null;
            // If the rename fails, the temp file is dropped and any older text stays as it was.
            if (!temp.renameTo(file)) {
                temp.delete();
            }
        } catch (IOException e) {
            // An IOException removes the partial temp file; the caller is not told of the failure.
            temp.delete();
        } finally {
            DownloadIO.closeAll(writer);
        }
    }

    /**
     * Deletes the book, its chapters and their texts.
     */
    public void deleteCollBook(CollBookBean bean) {
        deleteBook(bean.get_id());
    }

    /**
     * Deletes the book, its chapters and their texts when subscribed; emits the book id.
     */
    public Observable<String> deleteCollBoxInRxByBookId(String bookId) {
        // Nothing is deleted until subscription, and the work runs on whichever scheduler the
        // subscriber chooses.
        return Observable.fromCallable(() -> {
            deleteBook(bookId);
            return bookId;
        });
    }

    private void deleteBook(String bookId) {
        mSession.runInTx(() -> {
            deleteChapters(bookId);
            mCollBookDao.deleteByKey(bookId);
        });
        // Files are removed only after the transaction returns, so a failing transaction throws
        // before any text is touched.
        FileUtils.deleteFile(BookManager.getBookFolder(bookId));
    }

    /**
     * Deletes every cached chapter text; the books and catalogues stay.
     */
    public void deleteAllBookCatch() {
        // Removes the whole cache root, including every book folder. The database rows stay, so
        // isChapterCached reports false for every chapter afterwards.
        FileUtils.deleteFile(new File(Constant.BOOK_CACHE_PATH));
    }
}
