/*
 * Carries a book's shelf and reading state between the database, the screens and the repository.
 * greenDAO stores the plain fields as columns, stores the reading record as JSON through
 * RecordConverter, and joins chapters through BookChapterBean.bookId. getBookChapters reads only
 * the in-memory list. getBookChapterList loads the list from the database on first use, which
 * needs a DaoSession that greenDAO attaches. The Parcel constructor must read the fields in
 * exactly the order writeToParcel writes them.
 */
package com.fenlerel.bookview.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.jc.db.BookChapterBeanDao;
import com.jc.db.DaoSession;
import com.fenlerel.bookview.utils.StringUtils;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.annotation.Convert;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.ToMany;
import org.greenrobot.greendao.converter.PropertyConverter;

import java.util.List;

/**
 * A book kept on this device: shelf and history state, the reading record and its chapters. Passed
 * between screens as a Parcelable; the chapter list is not parcelled, so a received copy is
 * detached until it is given chapters again.
 */
@Entity
public class CollBookBean implements Parcelable {

    /**
     * Primary key is the book id string; every chapter row of this book carries it as bookId, and
     * BookRepository derives the book's text folder from it.
     */
    @Id
    private String _id;
    private String title;
    private String author;
    private String shortIntro;
    private String cover;
    private String updated;
    private String lastChapter;
    private int chaptersCount;
    private boolean isLocal;
    private boolean hasCp;
    private boolean hasNewChapter;
    private boolean isAddedBookShelf;
    private boolean isReadBefore;
    /**
     * Starts as "-1" until set; a parcelled copy keeps whatever value it holds.
     */
    private String status = "-1";
    private long minute;
    /**
     * Sort key of BookRepository.getCollBooks, which lists the largest value first.
     */
    private long lastRead;
    /**
     * Kept as one text column holding the record's JSON, through RecordConverter.
     */
    @Convert(converter = RecordConverter.class, columnType = String.class)
    private BookRecordBean recordBean;

    /**
     * Chapters whose bookId equals this book's _id; greenDAO fills the list lazily in
     * getBookChapterList.
     */
    @ToMany(referencedJoinProperty = "bookId")
    private List<BookChapterBean> bookChapterList;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    public CollBookBean() {
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getShortIntro() {
        return shortIntro;
    }

    public void setShortIntro(String shortIntro) {
        this.shortIntro = shortIntro;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getUpdated() {
        return updated;
    }

    public void setUpdated(String updated) {
        this.updated = updated;
    }

    /**
     * The update time as "how long ago", e.g. "3小时前".
     */
    public String getFormateTime() {
        return StringUtils.getToTodayTime(updated);
    }

    public String getLastChapter() {
        return lastChapter;
    }

    public void setLastChapter(String lastChapter) {
        this.lastChapter = lastChapter;
    }

    public int getChaptersCount() {
        return chaptersCount;
    }

    public void setChaptersCount(int chaptersCount) {
        this.chaptersCount = chaptersCount;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public void setLocal(boolean local) {
        isLocal = local;
    }

    public boolean getHasCp() {
        return hasCp;
    }

    public void setHasCp(boolean hasCp) {
        this.hasCp = hasCp;
    }

    public boolean isHasNewChapter() {
        return hasNewChapter;
    }

    public void setHasNewChapter(boolean hasNewChapter) {
        this.hasNewChapter = hasNewChapter;
    }

    public boolean isAddedBookShelf() {
        return isAddedBookShelf;
    }

    public void setAddedBookShelf(boolean addedBookShelf) {
        isAddedBookShelf = addedBookShelf;
    }

    public boolean isReadBefore() {
        return isReadBefore;
    }

    public void setReadBefore(boolean readBefore) {
        isReadBefore = readBefore;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public long getMinute() {
        return minute;
    }

    public void setMinute(long minute) {
        this.minute = minute;
    }

    public long getLastRead() {
        return lastRead;
    }

    public void setLastRead(long lastRead) {
        this.lastRead = lastRead;
    }

    public BookRecordBean getRecordBean() {
        return recordBean;
    }

    public void setRecordBean(BookRecordBean recordBean) {
        this.recordBean = recordBean;
    }

    /**
     * The chapters as last set or loaded, without touching the database (null if neither).
     */
    public List<BookChapterBean> getBookChapters() {
        return bookChapterList;
    }

    /**
     * Sets the chapters and ties each one to this book.
     */
    public void setBookChapters(List<BookChapterBean> bookChapters) {
        // Stamps the current _id onto each chapter, so _id must be set before the chapters are
        // handed over; changing _id later leaves them with the old id.
        if (bookChapters != null) {
            for (BookChapterBean chapter : bookChapters) {
                chapter.setBookId(_id);
            }
        }
        // Null clears the list, so the next getBookChapterList call reloads it from the database.
        this.bookChapterList = bookChapters;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<BookChapterBean> getBookChapterList() {
        // Only a null list triggers a query; an empty list that was already set counts as loaded.
        if (bookChapterList == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            BookChapterBeanDao targetDao = daoSession.getBookChapterBeanDao();
            List<BookChapterBean> bookChapterListNew = targetDao._queryCollBookBean_BookChapterList(_id);
            // Two threads may both run the query. The lock keeps whichever list was stored first,
            // so callers end up sharing one instance.
            synchronized (this) {
                if (bookChapterList == null) {
                    bookChapterList = bookChapterListNew;
                }
            }
        }
        return bookChapterList;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_id);
        dest.writeString(title);
        dest.writeString(author);
        dest.writeString(shortIntro);
        dest.writeString(cover);
        dest.writeString(updated);
        dest.writeString(lastChapter);
        dest.writeInt(chaptersCount);
        // The five flags go out as one array, and the Parcel constructor unpacks them by position.
        // Adding a flag means changing both sides, including the array size of five.
        dest.writeBooleanArray(new boolean[]{isLocal, hasCp, hasNewChapter, isAddedBookShelf, isReadBefore});
        dest.writeString(status);
        dest.writeLong(minute);
        dest.writeLong(lastRead);
        // The record travels as the same JSON string used for the database column; null stays
        // null.
        dest.writeString(new RecordConverter().convertToDatabaseValue(recordBean));
    }

    protected CollBookBean(Parcel in) {
        _id = in.readString();
        title = in.readString();
        author = in.readString();
        shortIntro = in.readString();
        cover = in.readString();
        updated = in.readString();
        lastChapter = in.readString();
        chaptersCount = in.readInt();
        // The length must match the array written in writeToParcel, because readBooleanArray fills
        // this array from the written one.
        boolean[] flags = new boolean[5];
        in.readBooleanArray(flags);
        isLocal = flags[0];
        hasCp = flags[1];
        hasNewChapter = flags[2];
        isAddedBookShelf = flags[3];
        isReadBefore = flags[4];
        status = in.readString();
        minute = in.readLong();
        lastRead = in.readLong();
        recordBean = new RecordConverter().convertToEntityProperty(in.readString());
    }

    public static final Creator<CollBookBean> CREATOR = new Creator<CollBookBean>() {
        @Override
        public CollBookBean createFromParcel(Parcel in) {
            return new CollBookBean(in);
        }

        @Override
        public CollBookBean[] newArray(int size) {
            return new CollBookBean[size];
        }
    };

    /**
     * Stores the reading record as JSON in one column.
     */
    public static class RecordConverter implements PropertyConverter<BookRecordBean, String> {
        @Override
        public BookRecordBean convertToEntityProperty(String databaseValue) {
            // A null column gives a null record rather than an empty one.
            return databaseValue == null ? null : new Gson().fromJson(databaseValue, BookRecordBean.class);
        }

        @Override
        public String convertToDatabaseValue(BookRecordBean entityProperty) {
            return entityProperty == null ? null : new Gson().toJson(entityProperty);
        }
    }
}
