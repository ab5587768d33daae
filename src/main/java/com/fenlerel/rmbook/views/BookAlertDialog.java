/*
 * Builds a styled Dialog from a layout with an optional title, a message and one or two buttons.
 * The Builder's setters only store values. create() reads them, inflates the view, then fills or
 * hides each part and wires each button through onButton. onButton runs the button's listener
 * before dismissing the dialog.
 */
package com.fenlerel.rmbook.views;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fenlerel.rmbook.R;

/**
 * The app's confirm dialog: optional title, a message, and up to two buttons. A button click calls
 * its listener and then closes the dialog; a button without a listener just closes it.
 */
public class BookAlertDialog {

    /**
     * Receives the dialog its button belongs to. The dialog is dismissed right after this returns,
     * so a listener does not need to close it.
     */
    public interface BookDialogOnclickListener {
        void onClickListener(Dialog dialog);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private BookDialogOnclickListener positiveListener;
        private BookDialogOnclickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositive(String text, BookDialogOnclickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegative(String text, BookDialogOnclickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public Dialog create() {
            final Dialog dialog = new Dialog(context, R.style.AlertDialogStyle);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_book_alert, null);
            TextView tvTitle = view.findViewById(R.id.tvAlertTitle);
            TextView tvMessage = view.findViewById(R.id.tvAlertMessage);
            TextView tvPositive = view.findViewById(R.id.tvAlertPositive);
            TextView tvNegative = view.findViewById(R.id.tvAlertNegative);
            // TextUtils.isEmpty is true for both null and "", so either one hides the title row
            // instead of leaving it blank.
            if (TextUtils.isEmpty(title)) {
                tvTitle.setVisibility(View.GONE);
            } else {
                tvTitle.setText(title);
            }
            tvMessage.setText(message);
            // Null text falls back to the frame_confirm string, so the positive button always
            // shows. An empty string is kept as it is and shows an empty button.
            if (positiveText == null) {
                positiveText = context.getString(R.string.frame_confirm);
            }
            tvPositive.setText(positiveText);
            // Inside the lambda the listener field is read when the button is clicked, not when
            // create() runs.
            tvPositive.setOnClickListener(v -> onButton(dialog, positiveListener));
            // Without negative text, both the button and its divider are hidden, leaving one
            // button. The negative listener is then never called.
            if (negativeText == null) {
                tvNegative.setVisibility(View.GONE);
                view.findViewById(R.id.vAlertDivider).setVisibility(View.GONE);
            } else {
                tvNegative.setText(negativeText);
                tvNegative.setOnClickListener(v -> onButton(dialog, negativeListener));
            }
            dialog.setContentView(view);
            return dialog;
        }

        /**
         * With a null listener, a click only dismisses the dialog.
         */
        private void onButton(Dialog dialog, BookDialogOnclickListener listener) {
            if (listener != null) {
                listener.onClickListener(dialog);
            }
            dialog.dismiss();
        }
    }
}
