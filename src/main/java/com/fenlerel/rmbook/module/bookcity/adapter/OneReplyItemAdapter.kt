/*
 * Binds one reply to a list row: it loads the avatar as a circle image with a default head icon,
 * fills the name, date, text, like and comment counts, and registers clicks on the like, comment
 * and more views. It hides the view with id include on the last row and puts a liked or unliked
 * icon to the left of the like count.
 */
package com.fenlerel.rmbook.module.bookcity.adapter

import android.graphics.drawable.Drawable
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.jc.base.widget.brah.AppViewHolder
import com.jc.base.widget.brah.GlideUtils
import com.fenlerel.rmbook.R
import com.fenlerel.rmbook.model.bean.BookReplyItemBean

/**
 * Description: 单个回复的具体回复
 */

class OneReplyItemAdapter(layoutResId: Int) : BaseQuickAdapter<BookReplyItemBean, AppViewHolder>(layoutResId) {

    override fun convert(helper: AppViewHolder, item: BookReplyItemBean?) {
        // A null item leaves the row as it is; nothing is set or cleared.
        item?.let {
            GlideUtils.setCircleImage(helper.getView(R.id.avatar), item.avatar, R.drawable.user_default_head_icon)
            helper.setText(com.aikanxiaoshuo.app.R.id.tvNickName, item.nickname)
                    .setText(R.id.tvDate, item.createtime)
                    .setText(R.id.tvContent, item.message)
                    .setText(R.id.tvZan, item.likes)
                    .setText(R.id.tvPinLun, item.comments)
                    .addOnClickListener(R.id.tvZan)
                    .addOnClickListener(R.id.tvPinLun)
                    .addOnClickListener(R.id.imgMore)
            // For example, with 5 replies only the row at layout position 4 hides include. All
            // other rows show it.
            if (data.isNotEmpty() && helper.layoutPosition == data.size - 1) {
                helper.setVisible(R.id.include, false)
            } else {
                helper.setVisible(R.id.include, true)
            }
            // isLike() picks the filled icon liked_2, otherwise the plain like3x.
            val img = if (item.isLike()) {
                R.drawable.liked_2
            } else {
                R.drawable.like3x
            }
            val drawable: Drawable = mContext.resources.getDrawable(img)
            // setCompoundDrawables draws nothing without bounds, so the drawable is sized to its
            // own minimum width and height first.
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            (helper.getView(R.id.tvZan) as TextView).setCompoundDrawables(drawable, null, null, null)
        }
    }
}
