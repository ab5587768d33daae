/*
 * Presenter for the web view fragment; start() does nothing.
 */
package com.fenlerel.rmbook.module.common.presenter

import com.jc.base.mvp.BaseMvpPresenter
import com.fenlerel.rmbook.module.common.CommonWebViewFragment

class CommonWebViewFragmentPresenter: BaseMvpPresenter<CommonWebViewFragment>() {
    override fun start() {

    }
}
