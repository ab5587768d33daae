/*
 * Robolectric tests for the timed night mode. The first test checks isInTime on one window that
 * wraps past midnight and one that does not, treating the end minute as outside. The second test
 * builds windows relative to the current hour, so the outcome is fixed whenever it runs. It then
 * checks the "is_timer_in_night" flag the manager stores in shared preferences after enabling the
 * mode and after re-running the check.
 */
package com.fenlerel.bookview.autonight;

import com.jc.base.util.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TimerNightModeManagerTest {

    /** The default 20:00-07:00 window wraps midnight: the start is inside, the end minute is not. */
    @Test
    public void windowAcrossMidnight() {
        // From 20:00 to 07:00, so the start lies after the end and membership must wrap past
        // midnight.
        TimerDateJsonBean night = new TimerDateJsonBean(20, 0, 7, 0);
        assertTrue(night.isInTime(20, 0));
        assertTrue(night.isInTime(23, 59));
        assertTrue(night.isInTime(0, 0));
        assertTrue(night.isInTime(6, 59));
        // The end minute itself is outside: 07:00 is false while 06:59 is true.
        assertFalse(night.isInTime(7, 0));
        assertFalse(night.isInTime(19, 59));
        // A window that does not wrap. 18:01 falls just past the 18:00 end, and 9:29 just before
        // the 9:30 start.
        TimerDateJsonBean day = new TimerDateJsonBean(9, 30, 18, 0);
        assertTrue(day.isInTime(12, 0));
        assertFalse(day.isInTime(9, 29));
        assertFalse(day.isInTime(18, 1));
    }

    /** J24: with the timed night mode on, the check the app runs at start marks night inside the window only. */
    @Test
    public void timedNightModeFollowsTheWindowAtStart() {
        // The manager runs against Robolectric's application and writes its state to shared
        // preferences.
        TimerNightModeManager manager = TimerNightModeManager.getInstance(RuntimeEnvironment.getApplication());
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // The window runs from the previous hour :00 to the next hour :59, so it contains the
        // current minute. For example, at hour 0 it is 23:00 to 1:59 and wraps.
        manager.saveAutoTimerDate(new TimerDateJsonBean((hour + 23) % 24, 0, (hour + 1) % 24, 59));
        // Enabling the mode runs the check, so the flag is expected to be true at once.
        manager.setAutoNightMode(true);
        assertTrue(SPUtils.getDefault().sp.getBoolean("is_timer_in_night", false));
        // Starts two hours ahead, so the current time is outside. For example, at hour 22 the
        // window is 0:00 to 1:00.
        manager.saveAutoTimerDate(new TimerDateJsonBean((hour + 2) % 24, 0, (hour + 3) % 24, 0));
        // Re-runs the check against the new window without toggling the mode.
        manager.showCurrentNightMode();
        // The default is true, so a missing key would fail the assert, not pass it.
        assertFalse(SPUtils.getDefault().sp.getBoolean("is_timer_in_night", true));
        manager.setAutoNightMode(false);
        assertFalse(manager.getAutoNightMode());
    }
}
