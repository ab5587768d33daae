/*
 * Shows a borderless popup with a success or failure icon and a message. showAtAnchor places it
 * horizontally centered below an anchor and starts a countdown that dismisses it after about
 * timeSec seconds. Releasing a touch above the message also dismisses it, and every dismissal
 * cancels the timer through the dismiss listener. The content width used for centering is measured
 * once in the constructor.
 */
package com.jc.base.widget.refresh;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jc.base.R;

public class PopupToast extends PopupWindow {

    public View contentView;

    public int contentWidth;

    public int screenWidth;

    public class CountTimer extends CountDownTimer {
        public CountTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            cancel();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Ticks come every 500 ms; the first one with under 1000 ms left closes the popup.
            if(millisUntilFinished<1000 && isShowing()) {
                dismiss();
            }
        }
    }

    ;
    public CountTimer countTimer;

    public PopupToast(Context mContext, String message, int timeSec, boolean isFailed) {
        super(mContext);

        contentView = LayoutInflater.from(mContext).inflate(R.layout.toast_custom_layout, null);
        setContentView(contentView);

        ImageView imageView = contentView.findViewById(R.id.toastImage);
        TextView textView = contentView.findViewById(R.id.toastMessage);
        if (isFailed){
            imageView.setImageResource(R.drawable.refresh_failed);
        }else {
            imageView.setImageResource(R.drawable.refresh_success);
        }

        textView.setText(message);

        setContentView(contentView);
        setWidth(RelativeLayout.LayoutParams.WRAP_CONTENT);
        setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x0000000));

        // The extra 1000 ms pairs with the under-1000 check in onTick: timeSec 2 gives 3000 ms,
        // and the popup closes roughly 2 to 2.5 s after start.
        countTimer = new CountTimer((timeSec*1000)+1000,500);

        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int messageTop = contentView.findViewById(R.id.toastMessage).getTop();
                int y=(int) event.getY();
                if(event.getAction()==MotionEvent.ACTION_UP) {
                    // Only a release above the message view's top edge closes the popup; returning
                    // true consumes every touch on the content.
                    if (y < messageTop) {
                        //点击区域在消息区域的上部
                        dismiss();
                        countTimer.cancel();
                    }
                }
                return true;
            }
        });

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Cancels the countdown however the popup was closed, so the timer does not keep
                // ticking after dismissal.
                countTimer.cancel();
            }
        });

        //计算屏幕宽度和contentView的高和宽
        WindowManager wm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        // Zero specs mean UNSPECIFIED, so the measured width is the content's natural size before
        // it is ever shown.
        contentView.measure(0, 0);
        contentWidth = contentView.getMeasuredWidth();
        int contentHeight = contentView.getMeasuredHeight();
    }

    public void showAtAnchor(View v){
        // The x offset is relative to the anchor's left edge, so the popup is screen-centered only
        // when the anchor starts at x 0; screen 1080 and content 400 give an offset of 340.
        this.showAsDropDown(v, screenWidth/2-contentWidth/2,0);
        countTimer.start();
    }

}
