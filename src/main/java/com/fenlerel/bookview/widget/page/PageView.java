package com.fenlerel.bookview.widget.page;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.fenlerel.bookview.model.bean.CollBookBean;

/**
 * Shows the pages of its PageLoader and turns them: a tap on the right part turns forward, on
 * the left part back, in the centre it asks for the menu; a swipe drags the page along.
 */
public class PageView extends View {

    /**
     * What the reader screen hears of the touches.
     */
    public interface TouchListener {
        /** a touch begins; false keeps it from turning the page */
        boolean onTouch();

        /** the centre was tapped */
        void center();

        /** a turn was given up */
        void cancel();

        /** an ad on an ad page was tapped */
        void clickAd(Object adBean);

        /** a forward turn begins */
        void nextPage();

        /** a backward turn begins */
        void prePage();

        /** a forward turn past the last page of the book */
        void showBookEnd();
    }

    private final int mTouchSlop;
    private final PageAnimation mPageAnim;
    private PageLoader mPageLoader;
    private TouchListener mTouchListener;
    private PageMode mPageMode = PageMode.COVER;
    private RectF mCenterRect = new RectF();
    private Rect mAdImageRect;
    private Rect mAdVideoRect;
    private int mStartX;
    private boolean isMove;
    private boolean canTouch = true;

    public PageView(Context context) {
        this(context, null);
    }

    public PageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mPageAnim = new PageAnimation(this);
    }

    /**
     * The loader of this view, made for the book on the first call.
     */
    public PageLoader getPageLoader(CollBookBean collBook, boolean needAd) {
        if (mPageLoader == null) {
            mPageLoader = new PageLoader(this, collBook, needAd);
            if (getWidth() > 0 && getHeight() > 0) {
                mPageLoader.prepareDisplay(getWidth(), getHeight());
            }
        }
        return mPageLoader;
    }

    public void setTouchListener(TouchListener touchListener) {
        mTouchListener = touchListener;
    }

    /**
     * Where the ad picture and the video button sit inside an ad page's picture (null: none).
     */
    public void setAdItemRect(Rect adImageRect, Rect adVideoRect) {
        mAdImageRect = adImageRect;
        mAdVideoRect = adVideoRect;
    }

    public PageAnimation getPageAnim() {
        return mPageAnim;
    }

    /** Draws the current page again (e.g. the line read aloud changed). */
    public void drawCurrPageContent() {
        invalidate();
    }

    void drawCurPage() {
        invalidate();
    }

    PageMode getPageMode() {
        return mPageMode;
    }

    void setPageMode(PageMode pageMode) {
        mPageAnim.abortAnim();
        mPageMode = pageMode;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mCenterRect = new RectF(w / 3f, h / 3f, w * 2 / 3f, h * 2 / 3f);
        mPageAnim.abortAnim();
        if (mPageLoader != null && w > 0 && h > 0) {
            mPageLoader.prepareDisplay(w, h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mPageLoader == null) {
            return;
        }
        if (mPageAnim.isRunning()) {
            mPageAnim.draw(canvas, mPageLoader, mPageLoader.getCancelPage(), mPageLoader.getmCurPage());
        } else {
            mPageLoader.drawPage(canvas, mPageLoader.getmCurPage());
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        mPageAnim.computeScroll();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        if (mPageLoader == null) {
            return true;
        }
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartX = x;
                isMove = false;
                if (mPageAnim.isRunning()) {
                    mPageAnim.abortAnim();
                }
                canTouch = mTouchListener == null || mTouchListener.onTouch();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!canTouch) {
                    break;
                }
                if (!isMove && Math.abs(x - mStartX) > mTouchSlop) {
                    isMove = true;
                    startTurn(x < mStartX);
                }
                if (isMove && mPageAnim.isRunning()) {
                    mPageAnim.dragTo(x - mStartX);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!canTouch) {
                    break;
                }
                if (isMove) {
                    if (mPageAnim.isRunning()) {
                        mPageAnim.release(Math.abs(x - mStartX) < getWidth() / 8
                                || event.getAction() == MotionEvent.ACTION_CANCEL);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    onTap(x, y);
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void onTap(int x, int y) {
        TxtPage page = mPageLoader.getmCurPage();
        if (page != null && page.contentType == TxtPage.TYPE.AD && mTouchListener != null) {
            Rect area = mPageLoader.getAdArea();
            if (hits(mAdImageRect, area, x, y)) {
                mTouchListener.clickAd(page.contentAdBean);
                return;
            }
            if (hits(mAdVideoRect, area, x, y)) {
                mTouchListener.clickAd(page.videoAdBean);
                return;
            }
        }
        if (mCenterRect.contains(x, y)) {
            if (mTouchListener != null) {
                mTouchListener.center();
            }
            return;
        }
        if (startTurn(x > getWidth() / 2)) {
            mPageAnim.release(false);
        }
    }

    private static boolean hits(Rect rect, Rect area, int x, int y) {
        return rect != null && !area.isEmpty() && rect.contains(x - area.left, y - area.top);
    }

    /**
     * Begins a turn if the loader has a page that way; a forward turn past the book's end tells
     * the listener instead.
     */
    private boolean startTurn(boolean next) {
        mPageAnim.isAbortRequested = false;
        if (mTouchListener != null) {
            if (next) {
                mTouchListener.nextPage();
            } else {
                mTouchListener.prePage();
            }
        }
        if (mPageAnim.isAbortRequested || mPageLoader == null) {
            return false;
        }
        boolean turned = next ? mPageLoader.next() : mPageLoader.prev();
        if (!turned) {
            if (next && mTouchListener != null && !mPageLoader.getChapterCategory().isEmpty()) {
                mTouchListener.showBookEnd();
            }
            return false;
        }
        mPageAnim.start(next ? PageAnimation.Direction.NEXT : PageAnimation.Direction.PRE);
        invalidate();
        return true;
    }

    /** Called by the animation when a turn was given up. */
    void cancelTurn() {
        if (mPageLoader != null) {
            mPageLoader.pageCancel();
        }
        if (mTouchListener != null) {
            mTouchListener.cancel();
        }
    }

    boolean autoNextPage() {
        if (mPageAnim.isRunning()) {
            mPageAnim.abortAnim();
        }
        if (startTurn(true)) {
            mPageAnim.release(false);
            return true;
        }
        return false;
    }

    boolean autoPrevPage() {
        if (mPageAnim.isRunning()) {
            mPageAnim.abortAnim();
        }
        if (startTurn(false)) {
            mPageAnim.release(false);
            return true;
        }
        return false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mPageAnim.abortAnim();
    }
}
