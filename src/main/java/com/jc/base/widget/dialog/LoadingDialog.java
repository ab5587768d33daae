/*
 * Dialog with a translucent no-title theme that shows an inflated loading layout; callers choose
 * whether the user can cancel it, for example with the back key, by calling showCancelable or
 * showNonCancelable.
 */
package com.jc.base.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jc.base.R;

public class LoadingDialog extends Dialog {


    public LoadingDialog(Context context) {
        super(context, R.style.Translucent_NoTitle);
    }

    public void showCancelable() {
        // Cancelability is set on every call before showing, since the same instance may be shown
        // again with the other choice.
        setCancelable(true);
        super.show();
    }

    public void showNonCancelable() {
        setCancelable(false);
        super.show();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs once per instance on first show, so the content view is built only once.
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.dialog_loading, null);
        TextView msg = inflate.findViewById(R.id.tvMessage);
        ProgressBar pb = inflate.findViewById(R.id.progress_bar);
        setContentView(inflate);

    }

}
