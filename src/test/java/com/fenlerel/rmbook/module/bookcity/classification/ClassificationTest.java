/*
 * Checks the classification tab inside MainActivity and the standalone ClassificationActivity. It
 * covers their category titles, the first category's books and the switch to the right-hand
 * categories. shown finds a visible fragment of a type that has a view. firstTab reads the first
 * page title of the tab's ViewPager. firstBooks collects book ids from the list fragment shown
 * inside the tab. The second test takes the server down before anything loads and checks that
 * tapping the titles then changes nothing. All tests run on a fixed w360dp-h640dp-xhdpi screen
 * configuration.
 */
package com.fenlerel.rmbook.module.bookcity.classification;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.fenlerel.rmbook.AppRun;
import com.fenlerel.rmbook.R;
import com.fenlerel.rmbook.model.bean.BookBean;
import com.fenlerel.rmbook.module.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** J8: the classification tab and ClassificationActivity: categories, sub-categories, a category's books. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ClassificationTest {

    private static <T extends Fragment> T shown(FragmentManager fm, Class<T> type) {
        // Returns the first matching fragment that is not hidden and has a view, or null when
        // there is none, so callers can poll for it.
        for (Fragment f : fm.getFragments()) if (type.isInstance(f) && !f.isHidden() && f.getView() != null) return type.cast(f);
        return null;
    }

    private static CharSequence firstTab(FragmentManager fm) {
        ClassificationTabFragment tab = shown(fm, ClassificationTabFragment.class);
        if (tab == null) return null;
        ViewPager pager = tab.requireView().findViewById(R.id.viewPager);
        // Returns null unless the pager has an adapter with exactly two pages, so the waits treat
        // a partly filled pager as not ready.
        return pager.getAdapter() == null || pager.getAdapter().getCount() != 2 ? null : pager.getAdapter().getPageTitle(0);
    }

    private static List<String> firstBooks(FragmentManager fm) {
        ClassificationTabFragment tab = shown(fm, ClassificationTabFragment.class);
        ClassificationListFragment list = tab == null ? null : shown(tab.getChildFragmentManager(), ClassificationListFragment.class);
        List<String> out = new ArrayList<>();
        // Returns an empty list while the tab or its list fragment is not shown yet, so the size
        // check simply keeps waiting.
        if (list != null) for (Object b : list.mAdapter.getData()) out.add(((BookBean) b).getId());
        return out;
    }

    @Test
    public void classificationTabShowsSubCategoriesAndBooksAndTheActivitySwitchesToTheRight() {
        MainActivity main = AppRun.open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(R.id.tvClassification).performClick();
        // The tab fragment is added under the tag "classification". The test waits for it and for
        // 玄幻 as its first page title.
        AppRun.until("the tab's categories", () -> main.getSupportFragmentManager().findFragmentByTag("classification") != null
                && "玄幻".equals(firstTab(main.getSupportFragmentManager().findFragmentByTag("classification").getChildFragmentManager())));
        FragmentManager tabs = main.getSupportFragmentManager().findFragmentByTag("classification").getChildFragmentManager();
        // The first category's list must load three books, and the next line fixes their order.
        AppRun.until("books of 玄幻", () -> firstBooks(tabs).size() == 3);
        assertEquals(Arrays.asList("1001", "1002", "1003"), firstBooks(tabs));

        // The companion starts the activity from the main screen, and the started intent is
        // captured and opened.
        ClassificationActivity.Companion.showActivity(main);
        ClassificationActivity activity = AppRun.open(ClassificationActivity.class, AppRun.nextStarted());
        AppRun.until("the activity's left categories", () -> "玄幻".equals(firstTab(activity.getSupportFragmentManager())));
        TextView right = activity.findViewById(R.id.classificationTitleRight);
        // Tapping the right title switches the pager's first page to 古代言情 and leaves the title
        // selected.
        right.performClick();
        AppRun.until("the right categories", () -> "古代言情".equals(firstTab(activity.getSupportFragmentManager())));
        assertEquals(true, right.isSelected());
    }

    @Test
    public void titlesTappedWhenTheCategoriesFailedToLoadDoNothing() {
        MainActivity main = AppRun.open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // The server is down before the tab is first shown, so its categories fail to load.
        AppRun.serverDown();
        try {
            main.findViewById(R.id.tvClassification).performClick();
            AppRun.until("the tab", () -> main.getSupportFragmentManager().findFragmentByTag("classification") != null);
            // The activity is built directly and run through setup while the server is still down,
            // rather than opened with AppRun.open.
            ClassificationActivity activity = Robolectric.buildActivity(ClassificationActivity.class,
                    new Intent(main, ClassificationActivity.class)).setup().get();
            // Runs the same checks on the tab's view and on the activity's decor view.
            for (android.view.View screen : Arrays.asList(main.getSupportFragmentManager().findFragmentByTag("classification").requireView(),
                    activity.getWindow().getDecorView())) {
                // The failed load shows the network error text, which is taken from the activity's
                // resources.
                AppRun.until("the failed load", () -> AppRun.withText(screen, activity.getString(R.string.base_network_error)) != null);
                screen.findViewById(R.id.classificationTitleLeft).performClick();
                screen.findViewById(R.id.classificationTitleRight).performClick();
                // With no categories loaded, tapping both titles leaves the right title
                // unselected.
                assertFalse(screen.findViewById(R.id.classificationTitleRight).isSelected());
            }
        } finally {
            AppRun.server();
        }
    }
}
