package com.fenlerel.bookview.widget.page;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

/**
 * A page turn of a PageView: the leaving page and the coming page moved by the finger or by a
 * scroller, drawn as the page mode names it (cover or slide; NONE turns at once).
 */
public class PageAnimation {
    enum Direction {
        NONE, NEXT, PRE
    }

    private static final int DURATION = 300;
    private static final int SHADOW_WIDTH = 30;

    private final PageView mView;
    private final Scroller mScroller;
    private final Paint mShadowPaint = new Paint();
    private Direction mDirection = Direction.NONE;
    private boolean isRunning;
    private boolean isCancel;
    /** how far the turn has gone, in px: 0 to -width turning forward, 0 to width back */
    private float mOffset;
    /** set by abortAnim, so a turn asked for can see it was refused */
    boolean isAbortRequested;

    PageAnimation(PageView view) {
        mView = view;
        mScroller = new Scroller(view.getContext(), new DecelerateInterpolator());
    }

    boolean isRunning() {
        return isRunning;
    }

    /** A turn begins at offset 0. */
    void start(Direction direction) {
        mScroller.forceFinished(true);
        mDirection = direction;
        mOffset = 0;
        isCancel = false;
        isRunning = true;
    }

    /** The finger has moved dx from where the turn began. */
    void dragTo(float dx) {
        if (!isRunning || !mScroller.isFinished()) {
            return;
        }
        int width = mView.getWidth();
        mOffset = mDirection == Direction.NEXT ? Math.max(-width, Math.min(0, dx)) : Math.max(0, Math.min(width, dx));
        mView.invalidate();
    }

    /**
     * Lets the page go: it moves on to the end of the turn, or back when cancelled.
     */
    void release(boolean cancel) {
        if (!isRunning) {
            return;
        }
        isCancel = cancel;
        int width = mView.getWidth();
        float target = cancel ? 0 : (mDirection == Direction.NEXT ? -width : width);
        if (mView.getPageMode() == PageMode.NONE || width == 0) {
            finish();
            return;
        }
        int distance = (int) (target - mOffset);
        mScroller.startScroll((int) mOffset, 0, distance, 0, Math.max(1, DURATION * Math.abs(distance) / width));
        mView.invalidate();
    }

    void computeScroll() {
        if (isRunning && mScroller.computeScrollOffset()) {
            mOffset = mScroller.getCurrX();
            if (mScroller.isFinished()) {
                finish();
            } else {
                mView.postInvalidateOnAnimation();
            }
        }
    }

    /** Ends the turn at once (a turn being asked for is refused). */
    public void abortAnim() {
        isAbortRequested = true;
        if (isRunning) {
            mScroller.forceFinished(true);
            finish();
        }
    }

    private void finish() {
        boolean cancel = isCancel;
        isRunning = false;
        mDirection = Direction.NONE;
        mOffset = 0;
        if (cancel) {
            mView.cancelTurn();
        }
        mView.invalidate();
    }

    /**
     * Draws the leaving page "from" and the coming page "to" at the turn's offset.
     */
    void draw(Canvas canvas, PageLoader loader, TxtPage from, TxtPage to) {
        int width = mView.getWidth();
        int height = mView.getHeight();
        PageMode mode = mView.getPageMode();
        boolean slide = mode == PageMode.SLIDE || mode == PageMode.SCROLL;
        if (mDirection == Direction.NEXT) {
            if (slide) {
                drawAt(canvas, loader, from, mOffset, width, height);
                drawAt(canvas, loader, to, mOffset + width, width, height);
            } else {
                drawAt(canvas, loader, to, 0, width, height);
                drawAt(canvas, loader, from, mOffset, width, height);
                drawShadow(canvas, width + mOffset, height);
            }
        } else {
            if (slide) {
                drawAt(canvas, loader, from, mOffset, width, height);
                drawAt(canvas, loader, to, mOffset - width, width, height);
            } else {
                drawAt(canvas, loader, from, 0, width, height);
                drawAt(canvas, loader, to, mOffset - width, width, height);
                drawShadow(canvas, mOffset, height);
            }
        }
    }

    private static void drawAt(Canvas canvas, PageLoader loader, TxtPage page, float left, int width, int height) {
        if (left <= -width || left >= width) {
            return;
        }
        canvas.save();
        canvas.translate(left, 0);
        canvas.clipRect(0, 0, width, height);
        loader.drawPage(canvas, page);
        canvas.restore();
    }

    private void drawShadow(Canvas canvas, float edge, int height) {
        mShadowPaint.setShader(new LinearGradient(edge, 0, edge + SHADOW_WIDTH, 0,
                Color.argb(80, 0, 0, 0), Color.TRANSPARENT, Shader.TileMode.CLAMP));
        canvas.drawRect(edge, 0, edge + SHADOW_WIDTH, height, mShadowPaint);
    }
}
