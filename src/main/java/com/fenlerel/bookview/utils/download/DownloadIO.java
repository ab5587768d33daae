package com.fenlerel.bookview.utils.download;

import java.io.Closeable;
import java.io.IOException;

/**
 * Stream helpers of the downloads.
 */
public class DownloadIO {

    /**
     * Closes each one that is not null, ignoring errors.
     */
    public static void closeAll(Closeable... closeables) {
        if (closeables == null) {
            return;
        }
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    // already closed or broken; nothing left to release
                }
            }
        }
    }
}
