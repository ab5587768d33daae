/*
 * Sets the dialog's recycler view field by its id, failing if the view is missing or has a
 * different type; unbind clears the field and throws if it is called a second time.
 */
package com.fenlerel.bookview.view.dialog;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenlerel.bookview.R;

public class ReadFontDialog_ViewBinding implements Unbinder {

    public ReadFontDialog target;

    public ReadFontDialog_ViewBinding(ReadFontDialog target) {
        // The one-argument form searches the dialog window's decor view, so the dialog's content
        // must be set before it runs.
        this(target, target.getWindow().getDecorView());
    }

    public ReadFontDialog_ViewBinding(ReadFontDialog target, View source) {
        this.target = target;
        target.recyc_read_font = Utils.findRequiredViewAsType(source, R.id.recyc_read_font, "field 'recyc_read_font'", RecyclerView.class);

    }

    @Override
    public void unbind() {
        ReadFontDialog target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.recyc_read_font = null;
        }
    }
}
