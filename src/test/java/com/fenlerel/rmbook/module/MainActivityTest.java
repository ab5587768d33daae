/*
 * Drives MainActivity under Robolectric against the shared backend from AppRun. shown() finds the
 * single unhidden fragment in layoutContainer, so each tab check covers both which fragment is
 * visible and that no other one is. The first test clicks through the four tabs, then delivers new
 * intents carrying PAGE_INDEX to the running activity and presses back once, expecting a toast
 * rather than an exit. The second clears the ad slot list, broadcasts a connectivity change and
 * counts the ad slot requests the server receives.
 */
package com.fenlerel.rmbook.module;

import android.content.Intent;
import android.net.ConnectivityManager;

import androidx.fragment.app.Fragment;

import com.fenlerel.rmbook.AppRun;
import com.fenlerel.rmbook.R;
import com.fenlerel.rmbook.module.bookcity.BookCityFragment;
import com.fenlerel.rmbook.module.bookshelf.BookShelfFragment;
import com.fenlerel.rmbook.utils.AdManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J2: the main frame's four tabs, the page_index route, the first back press and the network-change reload. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Backend path whose recorded requests are counted; the network-change test expects exactly
     * one more of them after the broadcast.
     */
    private static final String AD_SLOTS = "/api/v1_1/Basis/GetAdSlot";

    /**
     * Several tab fragments can sit in the container at once, so only an unhidden one counts;
     * returns null when none is shown, and fails the test if two are.
     */
    private static Fragment shown(MainActivity main) {
        Fragment shown = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.layoutContainer && !f.isHidden()) {
                assertTrue("one tab at a time", shown == null);
                shown = f;
            }
        }
        return shown;
    }

    private static void click(MainActivity main, int tab) {
        main.findViewById(tab).performClick();
        // Runs posted main-looper work so the tab switch has been applied before the caller
        // inspects fragments.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void tabsOpenAndPageIndexRoutes() {
        // Points the app at the shared server before the activity starts making requests.
        AppRun.server();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        assertTrue("signed out starts on the book city", shown(main) instanceof BookCityFragment);

        click(main, R.id.tvBookShelf);
        assertTrue(shown(main) instanceof BookShelfFragment);
        click(main, R.id.tvClassification);
        assertEquals("ClassificationFragment", shown(main).getClass().getSimpleName());
        click(main, R.id.tvMine);
        Fragment mine = shown(main);
        assertEquals("MineFragment", mine.getClass().getSimpleName());

        // newIntent hands the intent to the running activity rather than starting a new one; index
        // 0 is checked through the tab views' selected state, index 1 through the shown fragment.
        controller.newIntent(new Intent(main, MainActivity.class).putExtra(MainActivity.PAGE_INDEX, 0));
        assertTrue(main.findViewById(R.id.tvBookShelf).isSelected());
        assertFalse(main.findViewById(R.id.tvMine).isSelected());
        controller.newIntent(new Intent(main, MainActivity.class).putExtra(MainActivity.PAGE_INDEX, 1));
        // Idled because the index 1 check reads fragment state, which can change only after posted
        // work has run.
        ShadowLooper.idleMainLooper();
        assertTrue(shown(main) instanceof BookCityFragment);

        // One back press only shows the toast; the activity must not be finishing yet.
        main.onBackPressed();
        assertEquals(main.getString(R.string.exit_click_again), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }

    @Test
    public void networkChangeReloadsMissingAdSlots() {
        AppRun.server();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clearing the cached slot list makes the reload observable: the wait below ends only once
        // the list is set again.
        AdManager.INSTANCE.setAdSlotListBean(null);
        // Counted after setup, so requests made while the activity started are excluded from the
        // comparison.
        int before = AppRun.server().received(AD_SLOTS).size();
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppRun.until("the slot list again", () -> !AdManager.INSTANCE.isAdSlotListNull());
        // Exactly one new request: the broadcast must reload the slots once, not repeatedly.
        assertEquals(before + 1, AppRun.server().received(AD_SLOTS).size());
    }
}
