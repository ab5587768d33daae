/*
 * Opens the detail of book 1007, taps its share button and uses the llWetchat option of the share
 * sheet. With the option's target package missing, the tap starts nothing and leaves a different
 * dialog showing. Once the package is installed through the shadow package manager, a second
 * sheet's tap closes the sheet and starts an ACTION_SEND intent addressed to that package.
 * openSheet waits until the latest dialog is a showing BookShareDialog and returns it.
 */
package com.fenlerel.rmbook.module.bookcity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.fenlerel.rmbook.AppRun;
import com.fenlerel.rmbook.R;
import com.fenlerel.rmbook.views.BookShareDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J29: the book detail's share button, its share sheet and a share through the share SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BookShareJobTest {

    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    private static Dialog openSheet(BookDetailActivity a) {
        a.findViewById(R.id.ivShareDetailHead).performClick();
        // The sheet may show asynchronously, so the test waits until the latest dialog is both a
        // BookShareDialog and showing.
        AppRun.until("the share sheet", () -> ShadowDialog.getLatestDialog() instanceof BookShareDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void shareSheetSendsTheBookToAnInstalledAppOnly() {
        BookDetailActivity a = BookDetailJobTest.openDetail("1007");

        openSheet(a).findViewById(R.id.llWetchat).performClick();
        // Without the package installed, no activity is started. The latest dialog is then
        // another, showing dialog rather than the sheet.
        assertNull(AppRun.nextStarted());
        Dialog alert = ShadowDialog.getLatestDialog();
        assertFalse(alert instanceof BookShareDialog);
        assertTrue(alert.isShowing());

        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Registering the package with the shadow package manager makes it count as installed for
        // the next tap.
        shadowOf(a.getPackageManager()).installPackage(wechat);
        Dialog sheet = openSheet(a);
        sheet.findViewById(R.id.llWetchat).performClick();
        assertFalse(sheet.isShowing());
        Intent send = AppRun.nextStarted();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.tencent.mm", send.getPackage());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The shared text must start with a fixed first line and end with the share path carrying
        // book_id=1007.
        assertTrue(text, text.startsWith("凤栖梧桐\n") && text.endsWith("page/share?book_id=1007"));
    }
}
