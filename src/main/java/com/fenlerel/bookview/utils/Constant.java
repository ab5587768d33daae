package com.fenlerel.bookview.utils;

import com.jc.base.BaseApplication;

import java.io.File;

/**
 * Where the reader keeps its files: downloaded fonts and the cached chapter texts.
 */
public class Constant {

    /**
     * 字体下载目录
     */
    public static final String FILE_PATH = BaseApplication.getContext().getFilesDir().getAbsolutePath()
            + File.separator + "font" + File.separator;

    /**
     * 章节缓存目录，每本书一个子目录
     */
    public static final String BOOK_CACHE_PATH = BaseApplication.getContext().getCacheDir().getAbsolutePath()
            + File.separator + "book_cache" + File.separator;

    /**
     * Deletes a file of the font directory; a missing file is not an error.
     */
    public static boolean deleteFile(String fileName) {
        File file = new File(FILE_PATH, fileName);
        return !file.exists() || file.delete();
    }
}
