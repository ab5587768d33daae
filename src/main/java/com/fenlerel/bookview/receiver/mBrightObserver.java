package com.fenlerel.bookview.receiver;

import android.database.ContentObserver;
import android.os.Handler;

public class mBrightObserver extends ContentObserver {
    /**
     * The handler passed here decides which thread runs the change callbacks.
     */
    public mBrightObserver(Handler handler) {
        super(handler);
    }
}
