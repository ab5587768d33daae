package com.fenlerel.bookview.utils;

import java.io.File;

/**
 * Maps a book's chapters to their cached text files: BOOK_CACHE_PATH/bookId/title.nb.
 */
public class BookManager {

    public static final String SUFFIX_NB = ".nb";

    public static File getBookFolder(String bookId) {
        return new File(Constant.BOOK_CACHE_PATH + safeName(bookId));
    }

    /**
     * The file of one chapter's text; characters a file name can't hold become "_".
     */
    public static File getChapterFile(String bookId, String chapterTitle) {
        return new File(getBookFolder(bookId), safeName(chapterTitle) + SUFFIX_NB);
    }

    public static boolean isChapterCached(String bookId, String chapterTitle) {
        return getChapterFile(bookId, chapterTitle).isFile();
    }

    private static String safeName(String name) {
        return String.valueOf(name).replaceAll("[\\\\/:*?\"<>|\\s]", "_");
    }
}
