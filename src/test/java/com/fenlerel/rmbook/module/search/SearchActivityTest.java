package com.fenlerel.rmbook.module.search;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenlerel.rmbook.AppRun;
import com.fenlerel.rmbook.R;
import com.fenlerel.rmbook.model.bean.BookBean;
import com.fenlerel.rmbook.module.bookcity.BookDetailActivity;
import com.fenlerel.rmbook.module.mine.MineRun;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    private static RecyclerView list(SearchActivity activity, Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView().findViewById(R.id.searchRecyclerView);
        }
        return null;
    }

    private static BaseQuickAdapter<?, ?> adapter(RecyclerView list) {
        return (BaseQuickAdapter<?, ?>) list.getAdapter();
    }

    /** J18: hot words and books, suggestions while typing, a tapped suggestion's results, a result opened, the history kept and cleared. */
    @Test
    public void hotTipsResultsAndHistory() {
        SearchActivity activity = AppRun.open(SearchActivity.class, new Intent());
        RecyclerView hotWords = activity.findViewById(R.id.hotWordRecyclerView), hotBooks = activity.findViewById(R.id.hotBookRecyclerView);
        AppRun.until("hot words and books", () -> adapter(hotWords).getData().size() == 6 && adapter(hotBooks).getData().size() == 6);
        assertEquals("星河剑主", adapter(hotWords).getData().get(0));
        assertEquals(View.GONE, activity.findViewById(R.id.historyLayout).getVisibility());

        EditText box = activity.findViewById(R.id.searchEdit);
        box.setText("星河");
        RecyclerView tips = list(activity, SearchTipsFragment.class), results = list(activity, SearchResultFragment.class);
        AppRun.until("suggestions", () -> adapter(tips).getData().contains("星河剑主"));
        MineRun.clickRow(tips, adapter(tips).getData().indexOf("星河剑主"));
        AppRun.until("results", () -> adapter(results).getData().size() == 1);
        assertEquals("星河剑主", box.getText().toString());
        assertEquals("星河剑主", ((BookBean) adapter(results).getData().get(0)).getBookName());
        MineRun.clickRow(results, 0);
        Intent detail = AppRun.nextStarted();
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());

        box.setText("");
        RecyclerView history = activity.findViewById(R.id.historyRecyclerView);
        AppRun.until("history", () -> adapter(history).getData().size() == 1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.historyLayout).getVisibility());
        activity.findViewById(R.id.clearHistory).performClick();
        AppRun.until("history cleared", () -> adapter(history).getData().isEmpty());
        assertEquals(View.GONE, activity.findViewById(R.id.historyLayout).getVisibility());
        assertTrue(new com.fenlerel.rmbook.module.search.model.SearchedHistoryModel(
                (com.fenlerel.rmbook.AppApplication) activity.getApplication()).getSearchedText().blockingFirst().isEmpty());
    }
}
