/*
 * A text view that measures and draws its text using the tight glyph box from Paint.getTextBounds,
 * so font ascent and descent padding are dropped. onMeasure and onDraw both call measureText,
 * which fills the shared textBounds rect. onDraw then moves that rect to the origin and draws the
 * text so the glyph box's top-left corner sits at the view's top-left.
 */
package com.jc.base.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class NopaddingTextView : AppCompatTextView {
    private val paint : Paint
    private val textBounds : Rect
    var tempText = ""
    var tempLeft : Int? = 0
    var tempBottom : Int? = 0

    constructor(context: Context): this(context, null)

    constructor(context: Context, attributeSet : AttributeSet?) : this(context, attributeSet, 0)

    constructor(context: Context, attributeSet: AttributeSet?, defaultSty : Int)
        : super(context, attributeSet, defaultSty) {
        // This is the TextView's own paint, so the changes made in onDraw also affect it.
        paint = getPaint()
        textBounds = Rect()
    }

    override fun onDraw(canvas: Canvas) {
        tempText = measureText()
        tempLeft = textBounds.left
        tempBottom = textBounds.bottom

        // For example, bounds with top -30, bottom 8 and left 2 draw at x = -2 and y = (38 - 8) =
        // 30. The baseline lands 30 pixels down, putting the glyph top at 0.
        textBounds.offset(-textBounds.left, -textBounds.top)

        paint.isAntiAlias = true
        paint.color = currentTextColor

        canvas.drawText(tempText, -1.0f * tempLeft!!, 1.0f * (textBounds.bottom-tempBottom!!), paint)
    }

    fun measureText() : String {
        val text = text.toString()
        val len = text.length
        paint.getTextBounds(text, 0, len, textBounds)

        // With empty text, right is set to left, so onMeasure yields a width of 10.
        if (len == 0) {
            textBounds.right = textBounds.left
        }
        return text
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        measureText()
        // The measure specs and padding are ignored; height is the glyph height (38 in the example
        // above), and width is the glyph width plus 10.
        val h = -textBounds.top + textBounds.bottom
        val w = textBounds.right-textBounds.left+10
        setMeasuredDimension(w, h)
    }
}
