/*
 * ContentObserver that only forwards its Handler to the parent constructor.
 */
package com.fenlerel.bookview.receiver;

import android.database.ContentObserver;
import android.os.Handler;

public class BrightnessObserver extends ContentObserver {
    public BrightnessObserver(Handler handler) {
        super(handler);
    }
}
