/*
 * Provides a popup that, when given a layout, inflates it as a wrap-content, focusable,
 * outside-touchable popup with a transparent background. It dims the hosting activity's window to
 * 0.7 alpha while shown and restores 1.0 on dismiss.
 */
package com.fenlerel.rmbook.views

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow

import androidx.appcompat.app.AppCompatActivity

class BookPopupWindow(context: Context,layoutId: Int = 0) : PopupWindow(context) {


    var mcontext : Context? = context

    init {
        // A layoutId of 0 skips all of this setup, leaving content, size and background to the
        // caller.
        if(layoutId != 0){
            val contentView = LayoutInflater.from(context).inflate(layoutId, null)
            setContentView(contentView)
            width = ViewGroup.LayoutParams.WRAP_CONTENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setOutsideTouchable(true)
            setFocusable(true)
        }
    }

    private fun backgroundAlpha(bgAlpha: Float) {
        // Fades the whole activity window rather than the popup, so the context must be an
        // AppCompatActivity or this cast throws.
        val lp = (mcontext as AppCompatActivity).window.attributes
        lp.alpha = bgAlpha //0.0-1.0
        (mcontext as AppCompatActivity).window.attributes = lp
        (mcontext as AppCompatActivity).window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
    }

    //当PopupWindow消失的时候，恢复透明度
    override fun dismiss() {
        backgroundAlpha(1f)
        super.dismiss()
    }

    //当PopupWindow显示的时候，改变透明度
    override fun showAsDropDown(anchor: View?) {
        // Dimming runs only after the popup is shown, mirroring dismiss, which undims before
        // closing.
        super.showAsDropDown(anchor)
        backgroundAlpha(0.7f)
    }

    override fun showAtLocation(parent: View, gravity: Int, x: Int, y: Int) {
        super.showAtLocation(parent, gravity, x, y)
        backgroundAlpha(0.7f)
    }

}
