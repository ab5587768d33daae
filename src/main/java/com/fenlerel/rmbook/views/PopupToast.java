/*
 * Toast-like popup showing a success or failure icon with a message, placed below an anchor view
 * and closed automatically by a countdown. The constructor inflates and fills the layout, records
 * the screen width, and measures the content at once, so width is known before
 * showAtDropDownCenter uses it for centring. Showing also starts the countdown. Every dismissal
 * cancels the timer, and a tap above the message closes the popup early.
 */
package com.fenlerel.rmbook.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenlerel.rmbook.R;

public class PopupToast extends PopupWindow {


    public View mPopupView;
    public int width;
    public int height;
    public int screenWidth;
    public CountTimer countTimer;

    /**
     * 构造函数，加载自定义toast布局 <br>
     * 参数：提示文字、显示秒数、是否为失败提示
     */
    public PopupToast(Context context, String message, int showSecond,boolean isError) {
        super(context);
        LayoutInflater inflate = LayoutInflater.from(context);
        mPopupView = inflate.inflate(R.layout.toast_custom_layout, null);
        setContentView(mPopupView);

        ImageView imageView=mPopupView.findViewById(R.id.toastImage);

        TextView textView=mPopupView.findViewById(R.id.toastMessage);

        imageView.setImageResource(isError?R.drawable.refresh_failed:R.drawable.refresh_success);

        textView.setText(message);

        setContentView(mPopupView);

        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));


        // The timer runs 1000 ms longer than showSecond so that a tick with under 1000 ms left
        // still falls inside its run; e.g. showSecond = 2 gives a 3000 ms timer ticking every 500
        // ms.
        countTimer=new CountTimer(1000+showSecond*1000,500);

        mPopupView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // The message's top edge splits the popup into a tappable upper area and the text
                // area.
                int popHeight=mPopupView.findViewById(R.id.toastMessage).getTop();

                int y = (int)event.getY();

                if(event.getAction()==MotionEvent.ACTION_UP){

                    //点到了提示文字上方的区域
                    if(y<popHeight){
                        dismiss();
                        countTimer.cancel();
                    }
                }
                // All touches are consumed, including ones that do not close the popup.
                return true;
            }
        });

        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                // Cancelling here covers every way of closing, so no tick can fire on a popup that
                // is no longer showing.
                countTimer.cancel();

            }
        });

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        Display display = wm.getDefaultDisplay();

        screenWidth=display.getWidth();

        mandatoryDraw();

    }

    /**
     * 强制测量popup的宽高
     */
    private void mandatoryDraw() {
        // Spec 0 means UNSPECIFIED with no size limit, so the content reports its natural
        // wrap-content size before it is ever shown.
        mPopupView.measure(0, 0);
        this.width = mPopupView.getMeasuredWidth();
        this.height = mPopupView.getMeasuredHeight();
    }

    /**
     * 在view下方、屏幕水平居中显示
     * @param anchor 参照view
     */
    public void showAtDropDownCenter(View anchor){
        // The x offset is relative to the anchor's left edge; e.g. a 1080 px screen and a 400 px
        // popup give an offset of 340.
        showAsDropDown(anchor,screenWidth/2-width/2,0);
        countTimer.start();
    }

    public class CountTimer extends CountDownTimer{

        public CountTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            cancel();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The popup closes on the first tick that reports under one second left, so it stays
            // up for roughly showSecond seconds.
            if(millisUntilFinished<1000 && isShowing()){
                dismiss();
            }
        }

    }
}
