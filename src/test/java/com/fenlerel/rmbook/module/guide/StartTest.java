/*
 * Walks the launch flow, advancing time with ShadowLooper. On a first run the splash leads to the
 * guide, whose last page offers an enter button and then a gender choice; choosing stores the
 * gender and the opened flag and starts MainActivity. On a later run, with opened_app already
 * true, the splash starts AdActivity, whose timer then starts MainActivity.
 */
package com.fenlerel.rmbook.module.guide;

import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.fenlerel.rmbook.AppRun;
import com.fenlerel.rmbook.R;
import com.fenlerel.rmbook.module.MainActivity;
import com.jc.base.util.SPUtils;
import com.stx.xhb.androidx.XBanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** J1: the launcher splash, the first-run guide with its gender choice, and a later start through the ad. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private static String startedClass() {
        // Pops the next started intent, or null when nothing was started.
        Intent next = AppRun.nextStarted();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void firstStartGoesThroughTheGuideToTheMainFrameWithTheChosenGender() {
        SplashActivity splash = AppRun.open(SplashActivity.class, new Intent());
        // 1600 ms of main-looper time is enough for the splash delay to run out.
        ShadowLooper.idleMainLooper(1600, TimeUnit.MILLISECONDS);
        assertEquals(GuidePageActivity.class.getName(), startedClass());
        assertTrue(splash.isFinishing());

        GuidePageActivity guide = AppRun.open(GuidePageActivity.class, new Intent());
        XBanner banner = guide.findViewById(R.id.layoutXBanner);
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        // Jumps straight to the third page without animation, then settles the looper so the pages
        // are bound.
        pager.setCurrentItem(2, false);
        ShadowLooper.idleMainLooper();
        View enter = null;
        // The pager keeps neighbouring pages as children, and their child order need not match
        // page position, so every child is checked; only the last page shows the enter button.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View button = pager.getChildAt(i).findViewById(R.id.btnInputImmediate);
            if (button.getVisibility() == View.VISIBLE) enter = button;
        }
        assertNotNull("the last page shows the enter button", enter);
        enter.performClick();
        assertEquals(View.VISIBLE, guide.findViewById(R.id.layoutChooseGender).getVisibility());
        guide.findViewById(R.id.layoutGirl).performClick();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);

        assertEquals(MainActivity.class.getName(), startedClass());
        // The girl option is stored as 2 under user_gender, and opened_app makes the next start
        // skip the guide.
        assertEquals(2, SPUtils.getInstance().sp.getInt("user_gender", -1));
        assertTrue(SPUtils.getInstance().sp.getBoolean("opened_app", false));
    }

    @Test
    public void laterStartShowsTheStartPageAdThenTheMainFrame() {
        // commit() writes synchronously, so the splash reads the flag as soon as it opens.
        SPUtils.getInstance().sp.edit().putBoolean("opened_app", true).commit();
        AppRun.open(SplashActivity.class, new Intent());
        // The ad start waits on an asynchronous load: the check returns false until an intent
        // appears, then runs its assertions once.
        AppRun.until("the start-page ad", () -> {
            Intent next = AppRun.nextStarted();
            if (next == null) return false;
            assertEquals(AdActivity.class.getName(), next.getComponent().getClassName());
            AdActivity ad = AppRun.open(AdActivity.class, next);
            // Six seconds covers the ad's countdown before it starts MainActivity and finishes.
            ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
            assertEquals(MainActivity.class.getName(), startedClass());
            assertTrue(ad.isFinishing());
            return true;
        });
    }
}
