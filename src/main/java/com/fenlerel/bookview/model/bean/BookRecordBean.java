/*
 * Plain holder for one reading position: the book, the chapter index and total chapters, the
 * current chapter name, the page position and a timestamp, held in public fields that also have
 * getters and setters.
 */
package com.fenlerel.bookview.model.bean;

public class BookRecordBean {
    public long timeStamp;

    public String bookId;

    public int chapter;

    public int totalChapter;

    public String currentChapterName;

    public int pagePos;

    /**
     * Leaves strings null and numbers zero until the setters fill them.
     */
    public BookRecordBean() {
    }

    /**
     * Argument order differs from field order: pagePos comes before timeStamp, which is last here
     * but first among the fields.
     */
    public BookRecordBean(String bookId, int chapter, int totalChapter, String currentChapterName, int pagePos, long timeStamp) {
        this.bookId = bookId;
        this.chapter = chapter;
        this.totalChapter = totalChapter;
        this.currentChapterName = currentChapterName;
        this.pagePos = pagePos;
        this.timeStamp = timeStamp;
    }

    public String getBookId() {
        return bookId;
    }

    public int getChapter() {
        return chapter;
    }

    public String getCurrentChapterName() {
        return currentChapterName;
    }

    public int getPagePos() {
        return pagePos;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public int getTotalChapter() {
        return totalChapter;
    }


    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setChapter(int chapter) {
        this.chapter = chapter;
    }

    public void setCurrentChapterName(String currentChapterName) {
        this.currentChapterName = currentChapterName;
    }

    public void setPagePos(int pagePos) {
        this.pagePos = pagePos;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setTotalChapter(int totalChapter) {
        this.totalChapter = totalChapter;
    }
}
