/*
 * Binds each hot search word string, which may be null, into the tvHotWord view of the given row
 * layout.
 */
package com.fenlerel.rmbook.module.search.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.jc.base.widget.brah.AppViewHolder
import com.fenlerel.rmbook.R

class SearchHotWordAdapter(layoutId: Int) :
    BaseQuickAdapter<String, AppViewHolder>(layoutId) {

    override fun convert(helper: AppViewHolder, item: String?) {
        helper.setText(R.id.tvHotWord, item)
    }
}
