package com.fenlerel.bookview.widget.page;

/**
 * A chapter as the reader pages it: its book, its title and the link its text is fetched by.
 */
public class TxtChapter {

    private String bookId;
    private String link;
    private String title;

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
