/*
 * Shows a full-width popup, 55dp tall, that holds a delete action for bookshelf editing. It has a
 * transparent background, does not take focus and does not close on outside touches. Clicks on the
 * delete text are forwarded to deleteClickListener, and setDeleteNum updates the text with the
 * number of selected items.
 */
package com.fenlerel.rmbook.module.bookshelf

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.fenlerel.bookview.utils.ScreenUtils
import com.fenlerel.rmbook.R

class EditBookShelfPupupWindow(context: Context) : PopupWindow(context), View.OnKeyListener, View.OnClickListener {
     var rootView: View? = null
    /**
     * The first access happens in init, after rootView has been inflated, so the lookup always
     * finds the inflated layout.
     */
    private val tvDelete: TextView by lazy { rootView?.findViewById<View>(R.id.tvDelete) as TextView }
    var deleteClickListener:View.OnClickListener? = null
    init {
         rootView = LayoutInflater.from(context).inflate(R.layout.popupwindow_edit_bookshelf, null)
        contentView = rootView
        height = ScreenUtils.dpToPxf(55f)
        width = ViewGroup.LayoutParams.MATCH_PARENT
        animationStyle = R.style.mypopwindow_anim_style

        // 监听菜单的返回键
        rootView!!.setOnKeyListener(this)
        setOutsideTouchable(false)  //设置是否允许在外点击使其消失
        isTouchable = true //设置PopupWindow可触摸
        isFocusable = false //设置PopupWindow是否可获取焦点
        val dw = ColorDrawable(0x00000000)
        this.setBackgroundDrawable(dw)
        tvDelete.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Forwards the clicked view; while no listener is set, the click does nothing.
        deleteClickListener?.onClick(v)
    }

    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        // Consumes back only while the popup is showing, closing it; other keys pass through.
        if (keyCode == KeyEvent.KEYCODE_BACK && isShowing) {
            dismiss()
            return true
        }
        return false
    }

    fun setDeleteNum(nums:Int) {
        // For example, nums 3 fills the format_delete string with 3.
        tvDelete.text = rootView?.context?.resources?.getString(R.string.format_delete,nums)
    }

}
