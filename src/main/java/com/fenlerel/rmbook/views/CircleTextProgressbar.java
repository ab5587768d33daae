/*
 * Draws a countdown ring behind a TextView's centred text. reStart() posts progressRunnable on the
 * view. Each run reports the current step to the listener and redraws. While progress is above 0,
 * the runnable lowers it by one and posts itself again after timeMillis / STEPS milliseconds.
 * onDraw fills the inner circle, strokes a faint full outline and draws the progress arc on top,
 * then lets the TextView draw its text.
 */
package com.fenlerel.rmbook.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A round countdown: text in a filled circle with a ring that shrinks from 100 to 0 over the set
 * time. The listener gets each progress step with the "what" it was registered with.
 */
public class CircleTextProgressbar extends AppCompatTextView {
    /**
     * Progress runs from STEPS down to 0, so the listener gets 101 calls per countdown: 100, 99,
     * ..., 0.
     */
    private static final int STEPS = 100;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private int inCircleColor = Color.parseColor("#66000000");
    private int outLineColor = Color.parseColor("#33FFFFFF");
    private int progressLineColor = Color.WHITE;
    private int progressLineWidth;
    private long timeMillis = 3000;
    private int progress = STEPS;
    private int listenerWhat;
    private OnCountdownProgressListener countdownProgressListener;

    public interface OnCountdownProgressListener {
        void onProgress(int what, int progress);
    }

    public CircleTextProgressbar(Context context) {
        this(context, null);
    }

    public CircleTextProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This is 3 dp in pixels. It is also taken off the radius so the stroke stays inside the
        // view.
        progressLineWidth = (int) (3 * getResources().getDisplayMetrics().density);
        setGravity(android.view.Gravity.CENTER);
    }

    /**
     * Read again at every step, so a change during a countdown alters the delay of the remaining
     * steps.
     */
    public void setTimeMillis(long timeMillis) {
        this.timeMillis = timeMillis;
    }

    public void setInCircleColor(int color) {
        inCircleColor = color;
        invalidate();
    }

    public void setCountdownProgressListener(int what, OnCountdownProgressListener listener) {
        this.listenerWhat = what;
        this.countdownProgressListener = listener;
    }

    /**
     * Starts the countdown again from full.
     */
    public void reStart() {
        // Removing the pending callback first stops two chains of the runnable from running at
        // once.
        stop();
        progress = STEPS;
        post(progressRunnable);
    }

    public void stop() {
        removeCallbacks(progressRunnable);
    }

    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (countdownProgressListener != null) {
                countdownProgressListener.onProgress(listenerWhat, progress);
            }
            invalidate();
            if (progress > 0) {
                progress--;
                // With the default 3000 ms each step takes 30 ms. Below 100 ms the division gives
                // 0, and the floor of 1 ms applies.
                postDelayed(this, Math.max(timeMillis / STEPS, 1));
            }
        }
    };

    @Override
    protected void onDraw(Canvas canvas) {
        int size = Math.min(getWidth(), getHeight());
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Half the smaller side minus the stroke width, so a stroke centred on the circle stays
        // within the bounds.
        float radius = size / 2f - progressLineWidth;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(inCircleColor);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(progressLineWidth);
        paint.setColor(outLineColor);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setColor(progressLineColor);
        arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // The arc starts at 12 o'clock (-90 degrees) and sweeps clockwise. Progress 50 sweeps 180
        // degrees, and 0 draws nothing.
        canvas.drawArc(arcRect, -90, 360f * progress / STEPS, false, paint);
        // Called last so the text is drawn over the circle and ring.
        super.onDraw(canvas);
    }
}
