/*
 * Link-handling movement method that swallows drag moves while the shared canScroll flag is false,
 * so a TextView with links consumes the move instead of passing it through. It is used through one
 * lazily created instance, and canScroll applies to every TextView that uses it.
 */
package com.fenlerel.rmbook.views;

import android.text.NoCopySpan;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

public class OverLinkMovementMethod extends LinkMovementMethod {

    public static OverLinkMovementMethod sInstance;

    public static MovementMethod getInstance() {
        if (sInstance == null) {
            sInstance = new OverLinkMovementMethod();
        }

        return sInstance;
    }

    public static Object FROM_BELOW = new NoCopySpan.Concrete();

    //表示跟scrollview等是否冲突，主要屏蔽ScrollView
    public static boolean canScroll = false;

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {

        // Returning true marks the move as handled; all other actions keep normal link clicking.
        if (event.getAction() == MotionEvent.ACTION_MOVE && !canScroll) {
            return true;
        } else {
            return super.onTouchEvent(widget, buffer, event);
        }
    }


}
