/*
 * Checks the paging in BaseSmartListMvpPresenter with a presenter whose getListData only records
 * the page asked for, and a view that records each callback as a string. The test plays the
 * server's part by calling onGetListDataSuccess or onGetListDataFail right after each refresh or
 * load-more.
 */
package com.jc.base.mvp.smartlist;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class BaseSmartListMvpPresenterTest {

    private final List<String> calls = new ArrayList<>();
    private final List<Integer> requested = new ArrayList<>();
    private BaseSmartListMvpPresenter<IBaseSmartListMvpView<String>> presenter;

    @Before
    public void setUp() {
        presenter = new BaseSmartListMvpPresenter<IBaseSmartListMvpView<String>>() {
            @Override
            public void getListData(int page) {
                requested.add(page);
            }

            @Override
            public void start() {
            }
        };
        presenter.attachView(new IBaseSmartListMvpView<String>() {
            public void onRefreshList(List<String> list) { calls.add("refresh " + list); }
            public void onRefreshListEmpty() { calls.add("refresh empty"); }
            public void onRefreshListError(String error) { calls.add("refresh error " + error); }
            public void onLoadMoreList(List<String> list) { calls.add("more " + list); }
            public void onLoadMoreListEmpty() { calls.add("more empty"); }
            public void onLoadMoreListError(String error) { calls.add("more error " + error); }
        });
    }

    @Test
    public void pagesForwardUntilAnEmptyPageAndRetriesAFailedPage() {
        // Traced: refresh asks for page 1 and gets [a, b]; load-more asks for page 2, which fails,
        // so the next load-more asks for page 2 again and gets [c]; the last asks for page 3,
        // which comes back empty.
        presenter.refreshList();
        presenter.onGetListDataSuccess(Arrays.asList("a", "b"));
        presenter.loadMoreList();
        presenter.onGetListDataFail("timeout");
        presenter.loadMoreList();
        presenter.onGetListDataSuccess(Collections.singletonList("c"));
        presenter.loadMoreList();
        presenter.onGetListDataSuccess(Collections.emptyList());

        // The current page stays at 3, the empty page last requested.
        assertEquals(Arrays.asList(1, 2, 2, 3), requested);
        assertEquals(Arrays.asList("refresh [a, b]", "more error timeout", "more [c]", "more empty"), calls);
        assertEquals(3, presenter.getCurrentPage());

        // An empty refresh reports refresh empty and puts the page back at 1.
        presenter.refreshList();
        presenter.onGetListDataSuccess(Collections.emptyList());
        assertEquals("refresh empty", calls.get(calls.size() - 1));
        assertEquals(1, presenter.getCurrentPage());
    }
}
