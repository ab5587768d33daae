/*
 * Holds one chapter both as a Gson-parsed JSON object and as a greenDAO row. BookRepository clears
 * dbId and sets bookId before each insert, and CollBookBean's to-many list finds a book's chapters
 * through the bookId column.
 */
package com.fenlerel.bookview.model.bean;

import com.google.gson.annotations.SerializedName;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Index;

/**
 * One catalogue entry of a book, as GetBookCatalogue sends it ({"id","book_id","name","sequence"}) and as
 * it is stored under its book. The chapter id is the link its text is fetched by.
 */
@Entity
public class BookChapterBean {

    /**
     * Null before insert, so the database assigns a fresh row id; BookRepository resets it so
     * re-saved chapters get new rows rather than reusing old ids.
     */
    @Id(autoincrement = true)
    private Long dbId;

    @SerializedName("id")
    private String link;

    /**
     * Indexed because chapters are queried and deleted by book.
     */
    @Index
    @SerializedName("book_id")
    private String bookId;

    /**
     * Filled from the JSON key "name", or from "title" when that is the key present.
     */
    @SerializedName(value = "name", alternate = {"title"})
    private String title;

    @SerializedName("sequence")
    private int sequence;

    public BookChapterBean() {
    }

    public BookChapterBean(Long dbId, String link, String bookId, String title, int sequence) {
        this.dbId = dbId;
        this.link = link;
        this.bookId = bookId;
        this.title = title;
        this.sequence = sequence;
    }

    public Long getDbId() {
        return dbId;
    }

    public void setDbId(Long dbId) {
        this.dbId = dbId;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }
}
