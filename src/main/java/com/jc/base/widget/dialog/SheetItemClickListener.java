/*
 * Click handler for one action-sheet row: it passes the row's stored 1-based position to the
 * caller's listener, then dismisses the sheet's dialog.
 */
package com.jc.base.widget.dialog;

import android.view.View;

public class SheetItemClickListener implements View.OnClickListener {
    public final IOSBottomSheetDialog dialog;
    public final IOSBottomSheetDialog.OnSheetItemClickListener listener;
    public final int position;

    @Override
    public void onClick(View v) {
        // The listener runs before dismissal, while the dialog is still showing.
        listener.onClick(position);
        dialog.dialog.dismiss();
    }

    public SheetItemClickListener(IOSBottomSheetDialog dialog, IOSBottomSheetDialog.OnSheetItemClickListener listener, int position) {
        this.dialog = dialog;
        this.listener = listener;
        this.position = position;
    }


}
