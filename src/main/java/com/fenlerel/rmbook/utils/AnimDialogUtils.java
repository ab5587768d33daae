/*
 * Places a content view, with an optional close button under it, on a full-size overlay and
 * animates it in and out. Each setter must come before the call that reads it: transparency,
 * colour and closeability are read by initView, the overscreen flag by show, and the close
 * listener at tap time. initView builds the view tree. show attaches it and animates from the
 * start position setStart gives. dismiss animates out and detaches the overlay when the animation
 * ends. isShowing makes show do nothing while shown and dismiss do nothing while not.
 */
package com.fenlerel.rmbook.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows a view over the activity, on a tinted back view, and animates it in with an overshoot
 * (a spring look whose bounce follows bounciness and whose pace follows speed). animType: 0 grows
 * from the centre, 1 comes from the top, 2 from the bottom, 3 from the left, 4 from the right.
 */
public class AnimDialogUtils {
    private final Activity activity;
    private FrameLayout rootView;
    private LinearLayout animContainer;
    private boolean isAnimBackViewTransparent = false;
    private boolean isDialogCloseable = true;
    private int backViewColor = Color.parseColor("#bf000000");
    private View.OnClickListener onCloseClickListener;
    private boolean isOverScreen = true;
    /**
     * Set when the overlay is attached and cleared as soon as dismiss starts, not when the overlay
     * is removed.
     */
    private boolean isShowing = false;

    private AnimDialogUtils(Activity activity) {
        this.activity = activity;
    }

    /**
     * Each call returns a new instance, so settings and the built view belong to that one object.
     */
    public static AnimDialogUtils getInstance(Activity activity) {
        return new AnimDialogUtils(activity);
    }

    public AnimDialogUtils setAnimBackViewTransparent(boolean animBackViewTransparent) {
        isAnimBackViewTransparent = animBackViewTransparent;
        return this;
    }

    public AnimDialogUtils setDialogCloseable(boolean dialogCloseable) {
        isDialogCloseable = dialogCloseable;
        return this;
    }

    public AnimDialogUtils setDialogBackViewColor(int color) {
        backViewColor = color;
        return this;
    }

    public AnimDialogUtils setOnCloseClickListener(View.OnClickListener listener) {
        onCloseClickListener = listener;
        return this;
    }

    /**
     * true covers the whole window (status bar included), false only the content area.
     */
    public AnimDialogUtils setOverScreen(boolean overScreen) {
        isOverScreen = overScreen;
        return this;
    }

    /**
     * Builds the overlay around the content view; show() puts it on screen.
     */
    public AnimDialogUtils initView(View contentView) {
        rootView = new FrameLayout(activity);
        // The colour is fixed here, so changing colour or transparency after initView has no
        // effect.
        rootView.setBackgroundColor(isAnimBackViewTransparent ? Color.TRANSPARENT : backViewColor);
        // A clickable root takes the touches, so views under the overlay get no taps. A tap on the
        // tinted area itself does nothing.
        rootView.setClickable(true);
        animContainer = new LinearLayout(activity);
        animContainer.setOrientation(LinearLayout.VERTICAL);
        animContainer.setGravity(Gravity.CENTER_HORIZONTAL);
        animContainer.addView(contentView);
        if (isDialogCloseable) {
            TextView close = new TextView(activity);
            close.setText("×");
            close.setTextSize(28);
            close.setTextColor(Color.WHITE);
            close.setGravity(Gravity.CENTER);
            int size = DisplayUtil.dip2px(activity, 40);
            LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(size, size);
            closeParams.topMargin = DisplayUtil.dip2px(activity, 16);
            close.setLayoutParams(closeParams);
            close.setOnClickListener(v -> {
                // Code 0 shrinks the container. The listener runs next, while the exit animation
                // is still under way.
                dismiss(0);
                if (onCloseClickListener != null) {
                    onCloseClickListener.onClick(v);
                }
            });
            animContainer.addView(close);
        }
        rootView.addView(animContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return this;
    }

    public void show(int animType, double bounciness, double speed) {
        // rootView is null until initView has run, and a finishing activity gets no overlay.
        if (rootView == null || isShowing || activity.isFinishing()) {
            return;
        }
        // The decor view spans the whole window, status bar area included; android.R.id.content
        // covers only the app's content area.
        ViewGroup parent = isOverScreen ? (ViewGroup) activity.getWindow().getDecorView()
                : (ViewGroup) activity.findViewById(android.R.id.content);
        parent.addView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        isShowing = true;
        // Example: speed 1 gives 600 ms and speed 2 gives 300 ms. Any speed below 0.1, zero or
        // negative included, is held at 0.1 and gives 6000 ms.
        long duration = (long) (600 / Math.max(speed, 0.1));
        // Example: bounciness 8 gives tension 2. A negative bounciness is held at 0, so the curve
        // ends without passing the target.
        float tension = (float) Math.max(bounciness, 0) / 4f;
        setStart(animType);
        // setListener(null) clears the end listener a previous dismiss left on this view's
        // animator; otherwise it would remove the overlay when the entry animation ends. Animating
        // every property back to its rest value also undoes what setStart or an earlier dismiss
        // left.
        animContainer.animate().scaleX(1f).scaleY(1f).translationX(0f).translationY(0f).alpha(1f)
                .setDuration(duration).setInterpolator(new OvershootInterpolator(tension)).setListener(null).start();
    }

    public void dismiss(int animType) {
        if (!isShowing) {
            return;
        }
        isShowing = false;
        View target = animContainer;
        // Uses the overlay's laid-out size, so a slide moves the container one full height or
        // width out of view.
        float height = rootView.getHeight();
        float width = rootView.getWidth();
        android.view.ViewPropertyAnimator animator = target.animate().setDuration(250)
                .setInterpolator(new AccelerateInterpolator());
        switch (animType) {
            case 1: animator.translationY(-height); break;
            case 2: animator.translationY(height); break;
            case 3: animator.translationX(-width); break;
            case 4: animator.translationX(width); break;
            // Any code other than 1 to 4, including 0, shrinks and fades the container.
            default: animator.scaleX(0f).scaleY(0f).alpha(0f); break;
        }
        animator.setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The parent is looked up when the animation ends, and removal is skipped if the
                // overlay is already detached.
                ViewGroup parent = (ViewGroup) rootView.getParent();
                if (parent != null) {
                    parent.removeView(rootView);
                }
            }
        }).start();
    }

    private void setStart(int animType) {
        // Uses the display size rather than the overlay's: the overlay was added just before and
        // is not laid out yet, so on a first show its own size is still 0.
        float height = activity.getResources().getDisplayMetrics().heightPixels;
        float width = activity.getResources().getDisplayMetrics().widthPixels;
        // A default dismiss leaves alpha at 0, and this reset keeps a slide entry from fading in.
        animContainer.setAlpha(1f);
        switch (animType) {
            case 1: animContainer.setTranslationY(-height); break;
            case 2: animContainer.setTranslationY(height); break;
            case 3: animContainer.setTranslationX(-width); break;
            case 4: animContainer.setTranslationX(width); break;
            default:
                animContainer.setScaleX(0f);
                animContainer.setScaleY(0f);
                break;
        }
    }
}
