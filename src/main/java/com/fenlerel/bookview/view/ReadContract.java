package com.fenlerel.bookview.view;

import com.fenlerel.bookview.model.bean.BookChapterBean;
import com.fenlerel.bookview.model.bean.BookShareBean;
import com.fenlerel.bookview.mvp.BaseContract;
import com.fenlerel.bookview.widget.page.TxtChapter;

import java.util.List;

/**
 * Reading screen: the presenter loads the catalogue, chapter texts and share data; the view shows
 * them.
 */
public interface ReadContract extends BaseContract {
    interface View extends BaseView {
        void showCategory(List<BookChapterBean> bookChapterList);

        /**
         * One call per requested chapter that is cached or was fetched and saved.
         */
        void finishChapter();

        void errorChapter();

        void onGetShareData(BookShareBean bookShareBean);
    }

    interface Presenter extends BasePresenter<View> {
        void loadCategory(String bookId);

        void loadChapter(String bookId, List<TxtChapter> bookChapters);

        void getShareData(String bookId);
    }
}
