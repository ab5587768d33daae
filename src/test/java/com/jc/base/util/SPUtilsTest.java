/*
 * Checks that SPUtils.getInstance(), getInstance("RmBook") and getDefault() all read one
 * preferences store, by writing through one handle and reading through the others; an int that was
 * never stored reads as -1. The plain Application keeps the app's own startup out of the test.
 */
package com.jc.base.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SPUtilsTest {

    @Test
    public void defaultAndInstanceAreOneStore() {
        SPUtils.getInstance().put("user_push_cid", "cid-1", false);
        SPUtils.getInstance().sp.edit().putBoolean("opened_app", true).apply();

        assertEquals("cid-1", SPUtils.getDefault().preferences.getString("user_push_cid", ""));
        assertEquals(true, SPUtils.getDefault().sharedPreferences.getBoolean("opened_app", false));
        assertEquals("cid-1", SPUtils.getInstance("RmBook").sp.getString("user_push_cid", ""));
        assertEquals(-1, SPUtils.getDefault().getInt("read_mode_type"));
    }
}
