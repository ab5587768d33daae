/*
 * Checks the night-mode screen: choosing dark sets the app-wide night mode and stores it, and
 * backing out restarts MainActivity in dark. Turning on follow-system then returns to light under
 * the test's light system setting. It also checks a timed window that wraps past midnight, and
 * that repeated brightness changes keep a single content observer. dark() judges a screen by its
 * window background colour.
 */
package com.fenlerel.rmbook.module.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatDelegate;

import com.fenlerel.rmbook.AppRun;
import com.fenlerel.rmbook.R;
import com.fenlerel.rmbook.model.bean.TimerDateJsonBean;
import com.fenlerel.rmbook.module.MainActivity;
import com.jc.base.util.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NightModeActivityTest {

    /** J24: manual dark chosen (theme switched, app restarted dark on back), then following the light system: light again. */
    @Test
    public void manualDarkThenFollowSystem() {
        // Starts from manual mode with type 0, which the screen shows as the normal option
        // selected.
        SPUtils.getDefault().sp.edit().putBoolean("read_mode_is_follow_system", false).putInt("read_mode_type", 0).commit();
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        // A plain host activity starts the screen through show(); backing out of the screen later
        // finishes this host too.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        NightModeActivity.Companion.show(host);
        NightModeActivity activity = AppRun.open(NightModeActivity.class, AppRun.nextStarted());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_manual_selection).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_normal_mode_select).getVisibility());

        activity.findViewById(R.id.rl_dark_mode_select).performClick();
        // Choosing dark sets MODE_NIGHT_YES at once and stores type 1.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertEquals(1, SPUtils.getDefault().sp.getInt("read_mode_type", 0));
        activity.onBackPressed();
        assertTrue(host.isFinishing());
        Intent next = AppRun.nextStarted();
        while (next != null && !MainActivity.class.getName().equals(next.getComponent().getClassName())) next = AppRun.nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(dark(AppRun.open(MainActivity.class, next)));

        NightModeActivity again = AppRun.open(NightModeActivity.class, new Intent());
        assertEquals(View.VISIBLE, again.findViewById(R.id.iv_dark_mode_select).getVisibility());
        ((Switch) again.findViewById(R.id.switch_follow_system)).setChecked(true);
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        assertTrue(SPUtils.getDefault().sp.getBoolean("read_mode_is_follow_system", false));
        assertFalse(dark(AppRun.open(MainActivity.class, new Intent())));
    }

    /** J24: a timed window across midnight holds the hours after midnight too. */
    @Test
    public void timedWindowHoldsTheHoursAfterMidnight() {
        // The window runs from 22:00 to 06:00 across midnight: 3:00 falls inside, and 6:00, the
        // end, does not.
        TimerDateJsonBean night = new TimerDateJsonBean(22, 0, 6, 0);
        assertTrue(night.isInTime(3, 0));
        assertFalse(night.isInTime(6, 0));
    }

    /** Night brightness follows the system brightness with one observer, however often it changes. */
    @Test
    public void nightBrightnessKeepsOneObserver() {
        NightModeActivity activity = AppRun.open(NightModeActivity.class, new Intent());
        activity.setActivityNightMode();
        // Fires a brightness change by hand after setActivityNightMode has registered the
        // observer; the count afterwards must still be one.
        activity.mBrightnessObserver.onChange(false);
        Uri brightness = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
        assertEquals(1, shadowOf(activity.getContentResolver()).getContentObservers(brightness).size());
    }

    /** The screen's background, as the theme's night or day colours draw it. */
    static boolean dark(Activity activity) {
        // Assumes the theme draws the window background as a plain ColorDrawable; anything else
        // fails the cast.
        int color = ((ColorDrawable) activity.getWindow().getDecorView().getBackground()).getColor();
        // Dark means the channel sum is under 384, an average under 128: #202020 sums to 96 and is
        // dark, while white sums to 765 and is not.
        return Color.red(color) + Color.green(color) + Color.blue(color) < 3 * 128;
    }
}
