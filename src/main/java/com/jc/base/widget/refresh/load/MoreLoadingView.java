/*
 * Draws a loading indicator of three rounded bars in a row, one tall in selectColor and two short
 * in unSelectColor, and moves the tall bar one place right on each draw. onDraw advances step (0,
 * 1, 2, then back to 0). While animating and repeatAnimation are both true, it also posts another
 * invalidate 200 ms later, so the animation is a self-renewing chain of redraws. Window visibility
 * pauses and resumes that chain, and redrawScheduled records whether a delayed redraw is pending
 * so resumeLoading does not start a second chain. Bar geometry is computed once, from the measured
 * size, on the first draw.
 */
package com.jc.base.widget.refresh.load;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.jc.base.R;

public class MoreLoadingView extends View {

    /**
     * Sizes are in pixels and colors are ARGB ints, read from the MoreLoadingView styleable
     * attributes in the constructor.
     */
    public int cornerRadius,itemWidth,maxHeight,minHeight,selectColor,unSelectColor,spaceWidth;

    public Paint paint;

    public int originX;
    public int centerY;
    public int shortBarEnd;
    /**
     * Allocated once in the constructor and refilled on every draw, so onDraw creates no objects.
     */
    public RectF[] rects = new RectF[3];
    /**
     * Cleared by the first onDraw after it computes originX, centerY, shortBarEnd and the bounds
     * from the measured size.
     */
    public boolean needsLayout = true;
    /**
     * Index of the bar drawn tall and highlighted on the next onDraw; it cycles 0, 1, 2.
     */
    public int step = 0;
    public boolean animating = true;
    public boolean repeatAnimation;

    public int upperBound = 0;
    public int lowerBound = 0;

    /**
     * True if we scheduled a redraw of ourselves in the near future.
     * */
    public volatile boolean redrawScheduled = false;

    public MoreLoadingView(Context context) {
        this(context, null);
    }

    public MoreLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MoreLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MoreLoadingView);
        // Defaults are raw pixel counts, not dp: radius 10, bar width 20, tall 60, short 40, gap
        // 10.
        cornerRadius = array.getDimensionPixelSize(R.styleable.MoreLoadingView_radius, 10);
        itemWidth = array.getDimensionPixelSize(R.styleable.MoreLoadingView_itemWidth, 20);
        maxHeight = array.getDimensionPixelSize(R.styleable.MoreLoadingView_maxHeight, 60);
        minHeight = array.getDimensionPixelSize(R.styleable.MoreLoadingView_minHeight, 40);
        spaceWidth = array.getDimensionPixelSize(R.styleable.MoreLoadingView_spaceWidth, 10);
        selectColor = array.getColor(R.styleable.MoreLoadingView_selectColor, Color.parseColor("#932845"));
        unSelectColor = array.getColor(R.styleable.MoreLoadingView_unSelectColor, Color.parseColor("#123123"));
        repeatAnimation = array.getBoolean(R.styleable.MoreLoadingView_repeat,true);
        array.recycle();
        paint = new Paint();
        paint.setAntiAlias(true);
        for(int i=0;i<rects.length;i++){
            rects[i] = new RectF();
        }
    }

    public void resumeLoading() {
        // Returns early when already animating, so repeated resumes while running do nothing.
        if (animating) return;
        animating = true;
        if (repeatAnimation) {
            // Posting only when no delayed redraw is pending keeps a single 200 ms chain; a second
            // chain would advance step twice as often.
            if (!redrawScheduled) {
                postInvalidate();
            }
        }
    }

    /**
     * Stop animating this view.
     */
    public void pauseLoading() {
        // Only clears the flag: a redraw already posted still runs once and advances step, then
        // does not reschedule.
        animating = false;

    }

    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        // With the defaults, the wrap size is 20*3 + 10*2 = 80 wide and 60*2 = 120 tall.
        final int defaultWidth = itemWidth * 3 + spaceWidth * 2;
        final int defaultHeight = maxHeight * 2;
        // An AT_MOST (wrap_content) dimension takes the default size; if neither dimension is
        // AT_MOST, the size chosen by super.onMeasure stands.
        if (widthSpecMode == MeasureSpec.AT_MOST
                && heightSpecMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(defaultWidth, defaultHeight);
        }else if (widthSpecMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(defaultWidth, heightSpecSize);
        }else if (heightSpecMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(widthSpecSize, defaultHeight);
        }
    }

    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (needsLayout) {
            // With the defaults measured at 80 by 120: originX = (80 - 60 - 20) / 2 = 0, centerY =
            // (120 + 60) / 2 = 90, shortBarEnd = 50, upperBound = 90 + 10 = 100 and lowerBound =
            // 40. So the tall bar spans y 40 to 100 and the short bars span 50 to 90.
            originX = (getMeasuredWidth() - itemWidth * 3 - spaceWidth * 2) / 2;
            centerY = (getMeasuredHeight()+maxHeight)/2;
            shortBarEnd = centerY - minHeight;
            upperBound = centerY + ((maxHeight-minHeight)/2);
            lowerBound = upperBound-maxHeight;
            needsLayout = false;
        }
        if(step < rects.length){
            if(step == 0) {
                // Each bar is itemWidth wide with spaceWidth between bars (x 0-20, 30-50 and 60-80
                // with the defaults); in this frame bar 0 is the tall one.
                rects[0].left = originX;
                rects[0].right = rects[0].left + itemWidth;
                rects[0].top = upperBound;
                rects[0].bottom = lowerBound;
                rects[1].left = rects[0].right + spaceWidth;
                rects[1].right = rects[0].right + itemWidth+spaceWidth;
                rects[1].top = centerY;
                rects[1].bottom = shortBarEnd;
                rects[2].left = rects[1].right + spaceWidth;
                rects[2].right = rects[2].left + itemWidth;
                rects[2].top = centerY;
                rects[2].bottom = shortBarEnd;
                paint.setColor(selectColor);
                canvas.drawRoundRect(rects[0],cornerRadius,cornerRadius,paint);
                paint.setColor(unSelectColor);
                canvas.drawRoundRect(rects[1],cornerRadius,cornerRadius,paint);
                canvas.drawRoundRect(rects[2],cornerRadius,cornerRadius,paint);
                step = 1;
            }else if(step == 1){
                rects[0].left = originX;
                rects[0].right = rects[0].left + itemWidth;
                rects[0].top = centerY;
                rects[0].bottom = shortBarEnd;
                rects[1].left = rects[0].right + spaceWidth;
                rects[1].right = rects[0].right + itemWidth+spaceWidth;
                rects[1].top = upperBound;
                rects[1].bottom = lowerBound;
                rects[2].left = rects[1].right + spaceWidth;
                rects[2].right = rects[2].left + itemWidth;
                rects[2].top = centerY;
                rects[2].bottom = shortBarEnd;
                paint.setColor(unSelectColor);
                canvas.drawRoundRect(rects[0],cornerRadius,cornerRadius,paint);
                paint.setColor(selectColor);
                canvas.drawRoundRect(rects[1],cornerRadius,cornerRadius,paint);
                paint.setColor(unSelectColor);
                canvas.drawRoundRect(rects[2],cornerRadius,cornerRadius,paint);
                step = 2;
            }else if(step == 2){
                rects[0].left = originX;
                rects[0].right = rects[0].left + itemWidth;
                rects[0].top = centerY;
                rects[0].bottom = shortBarEnd;
                rects[1].left = rects[0].right + spaceWidth;
                rects[1].right = rects[0].right + itemWidth+spaceWidth;
                rects[1].top = centerY;
                rects[1].bottom = shortBarEnd;
                rects[2].left = rects[1].right + spaceWidth;
                rects[2].right = rects[2].left + itemWidth;
                rects[2].top = upperBound;
                rects[2].bottom = lowerBound;
                paint.setColor(unSelectColor);
                canvas.drawRoundRect(rects[0],cornerRadius,cornerRadius,paint);
                canvas.drawRoundRect(rects[1],cornerRadius,cornerRadius,paint);
                paint.setColor(selectColor);
                canvas.drawRoundRect(rects[2],cornerRadius,cornerRadius,paint);
                step = 0;
            }
            // Keeps redrawScheduled in step with the pending postInvalidateDelayed, so
            // resumeLoading knows whether it must post a redraw itself.
            if (repeatAnimation && animating) {
                redrawScheduled = true;
                postInvalidateDelayed(200);
            } else {
                redrawScheduled = false;
            }
        }
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Pauses when the window is hidden and resumes when it is shown again, so the redraw chain
        // stops while the window is not visible.
        if (visibility == View.VISIBLE) {
            resumeLoading();
        } else if (visibility == View.INVISIBLE || visibility == View.GONE) {
            pauseLoading();
        }
    }
}
