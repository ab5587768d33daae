/*
 * Checks RankActivity's three nested fragments. RankTopClassifyFragment holds a ViewPager of
 * sub-categories for one gender. Its child manager shows a RankChildTitleListFragment with ranking
 * titles, whose own child manager shows a RankChildContentListFragment with books. openMaleTitles
 * opens the activity, keeps it in rank and waits for two sub-category pages and five titles,
 * returning the title fragment. books reads the shown ranking's book ids. The tests then switch
 * gender through a popup menu and pick rankings by title row. All tests run on a fixed
 * w360dp-h640dp-xhdpi screen configuration.
 */
package com.fenlerel.rmbook.module.bookcity.rank;

import android.content.Intent;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenlerel.rmbook.AppRun;
import com.fenlerel.rmbook.R;
import com.fenlerel.rmbook.model.bean.BookBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** J7: rankings per gender, a sub-category's ranking titles, a ranking's books. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RankActivityTest {

    private static <T extends Fragment> T shown(List<Fragment> fragments, Class<T> type) {
        // A fragment must be added, not hidden and have a view to count, so one still in the list
        // but not on screen is skipped.
        for (Fragment f : fragments) if (type.isInstance(f) && f.isAdded() && !f.isHidden() && f.getView() != null) return type.cast(f);
        return null;
    }

    private static int pages(RankTopClassifyFragment top) {
        ViewPager pager = top.requireView().findViewById(R.id.viewPager);
        // Returns 0 while the pager has no adapter, so the waits keep polling instead of failing.
        return pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
    }

    /**
     * Set by each openMaleTitles call, so the test that follows can look up fragments in the same
     * activity.
     */
    private static RankActivity rank;

    /** RankActivity as the book city's rank card opens it, waited until the first sub-category's titles show. */
    private static RankChildTitleListFragment openMaleTitles() {
        rank = AppRun.open(RankActivity.class, new Intent(RuntimeEnvironment.getApplication(), RankActivity.class));
        AppRun.until("male sub-categories", () -> shown(rank.getSupportFragmentManager().getFragments(), RankTopClassifyFragment.class) != null
                && pages(shown(rank.getSupportFragmentManager().getFragments(), RankTopClassifyFragment.class)) == 2);
        RankTopClassifyFragment male = shown(rank.getSupportFragmentManager().getFragments(), RankTopClassifyFragment.class);
        assertEquals("玄幻", ((ViewPager) male.requireView().findViewById(R.id.viewPager)).getAdapter().getPageTitle(0));
        // The sub-category pages are shown first; their ranking titles load separately, and the
        // test waits for five rows.
        AppRun.until("ranking titles", () -> shown(male.getChildFragmentManager().getFragments(), RankChildTitleListFragment.class) != null
                && titles(shown(male.getChildFragmentManager().getFragments(), RankChildTitleListFragment.class)).getData().size() == 5);
        return shown(male.getChildFragmentManager().getFragments(), RankChildTitleListFragment.class);
    }

    private static List<String> books(RankChildTitleListFragment titles) {
        RankChildContentListFragment books = shown(titles.getChildFragmentManager().getFragments(), RankChildContentListFragment.class);
        List<String> ids = new ArrayList<>();
        // Returns an empty list until the content fragment is shown, so the wait's equals check
        // keeps polling.
        if (books != null) for (Object b : books.mAdapter.getData()) ids.add(((BookBean) b).getId());
        return ids;
    }

    @Test
    public void maleRankingsShowTheHotRankingOfTheFirstSubCategoryThenTheMenuSwitchesGender() {
        RankChildTitleListFragment titles = openMaleTitles();
        // The first title's ranking must list books 1001, 1002 and 1003 in that order.
        AppRun.until("the hot ranking's books", () -> books(titles).equals(Arrays.asList("1001", "1002", "1003")));

        RankTopClassifyFragment male = shown(rank.getSupportFragmentManager().getFragments(), RankTopClassifyFragment.class);
        male.requireView().findViewById(R.id.genderChangeBtn).performClick();
        // The gender button opens a popup window, found as the application shadow's latest
        // PopupWindow.
        PopupWindow menu = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        BaseQuickAdapter<?, ?> genders = (BaseQuickAdapter<?, ?>) ((RecyclerView) menu.getContentView().findViewById(R.id.rank_classify_recyclerView)).getAdapter();
        assertEquals(2, genders.getData().size());
        // Choosing row 1 of the two genders must bring a different top fragment, with two pages
        // and 古代言情 as its first title.
        genders.getOnItemClickListener().onItemClick(genders, null, 1);
        AppRun.until("female sub-categories", () -> {
            RankTopClassifyFragment top = shown(rank.getSupportFragmentManager().getFragments(), RankTopClassifyFragment.class);
            return top != male && top != null && pages(top) == 2
                    && "古代言情".equals(((ViewPager) top.requireView().findViewById(R.id.viewPager)).getAdapter().getPageTitle(0));
        });
    }

    @Test
    public void aTitleShowsItsOwnRankingAndThePlaceholderRowIsInert() {
        RankChildTitleListFragment titles = openMaleTitles();
        BaseQuickAdapter<?, ?> rows = titles(titles);
        // Row 2's ranking reorders the same books to 1001, 1003, 1002.
        rows.getOnItemClickListener().onItemClick(rows, null, 2);
        AppRun.until("the score ranking's books", () -> books(titles).equals(Arrays.asList("1001", "1003", "1002")));
        // Tapping row 4 must leave the books unchanged. The wait passes as soon as the list
        // matches, so it checks the state right after the tap.
        rows.getOnItemClickListener().onItemClick(rows, null, 4);
        AppRun.until("still the score ranking", () -> books(titles).equals(Arrays.asList("1001", "1003", "1002")));
    }

    private static BaseQuickAdapter<?, ?> titles(RankChildTitleListFragment f) {
        // Reads the adapter of the title list's RecyclerView, whose rows the tests click through
        // the item listener.
        return (BaseQuickAdapter<?, ?>) ((RecyclerView) f.requireView().findViewById(R.id.titleRecyclerView)).getAdapter();
    }
}
