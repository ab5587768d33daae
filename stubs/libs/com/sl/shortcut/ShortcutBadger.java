// Stand-in for the com.sl.shortcut ShortcutBadger fork: ShortcutBadger, hands the launcher badge count on to the
// served me.leolin ShortcutBadger.
package com.sl.shortcut;

import android.content.Context;

public class ShortcutBadger {

    /** Shows count on the app's launcher icon (0 removes it); false when the launcher takes no badge. */
    public static boolean applyCount(Context context, int count) {
        return me.leolin.shortcutbadger.ShortcutBadger.applyCount(context, count);
    }
}
