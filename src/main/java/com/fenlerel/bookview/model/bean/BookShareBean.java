/*
 * Share details for a book that Gson maps from JSON: the id, name, description, cover image URL,
 * share link and a nested author object.
 */
package com.fenlerel.bookview.model.bean;

import com.google.gson.annotations.SerializedName;

public class BookShareBean {

    @SerializedName("id")
    public int id;
    @SerializedName("book_name")
    public String bookName;
    /**
     * Gson matches these keys exactly, including the mixed case in "book_Des" and "share_Link", so
     * renaming a Java field has no effect on parsing but changing a key does.
     */
    @SerializedName("book_Des")
    public String bookDes;
    @SerializedName("book_imgurl")
    public String bookImgurl;
    @SerializedName("share_Link")
    public String shareLink;
    @SerializedName("author")
    public AuthorBean author;


    /**
     * The author getter is named getAuthorBean, while its setter is setAuthor.
     */
    public AuthorBean getAuthorBean() {
        return this.author;
    }

    public String getBookDes() {
        return bookDes;
    }

    public String getBookImgurl() {
        return bookImgurl;
    }

    public String getBookName() {
        return bookName;
    }

    public int getId() {
        return id;
    }

    public String getShareLink() {
        return shareLink;
    }

    public void setAuthor(AuthorBean author) {
        this.author = author;
    }

    public void setBookDes(String bookDes) {
        this.bookDes = bookDes;
    }

    public void setBookImgurl(String bookImgurl) {
        this.bookImgurl = bookImgurl;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setShareLink(String shareLink) {
        this.shareLink = shareLink;
    }

}
