/*
 * Contract for the font list screen: the presenter fetches font data, and the view receives the
 * list through onGetFontData.
 */
package com.fenlerel.bookview.view;

import com.fenlerel.bookview.model.bean.GetFontBean;
import com.fenlerel.bookview.mvp.BaseContract;

import java.util.List;

public interface ReadFontContract extends BaseContract {
    interface View extends BaseView {
        void onGetFontData(List<GetFontBean> data);
    }

    interface Presenter extends BasePresenter<View> {
        void getFontData();
    }
}
