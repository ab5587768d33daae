package com.fenlerel.rmbook.module.mine;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlerel.rmbook.AppRun;
import com.fenlerel.rmbook.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JoinUsActivityTest {
    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    /** J27: the contacts are listed; a text one is copied, the QR one saved to the gallery after confirming. */
    @Test
    public void textCopiedAndQrImageSaved() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        JoinUsActivity activity = AppRun.open(JoinUsActivity.class, new Intent());
        RecyclerView list = activity.findViewById(R.id.bookFriendRecyclerview);
        AppRun.until("contacts", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5);

        MineRun.clickRow(list, 0);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("shuyou_kefu", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制到剪贴板", ShadowToast.getTextOfLatestToast());

        MineRun.clickRow(list, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvAlertPositive).performClick();
        AppRun.until("QR saved", () -> "已保存到相册，扫码加入吧".equals(ShadowToast.getTextOfLatestToast()));
    }
}
