package com.fenlerel.rmbook.module.mine;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenlerel.rmbook.AppRun;
import com.fenlerel.rmbook.R;
import com.fenlerel.rmbook.model.UserModel;
import com.fenlerel.rmbook.module.common.CommonWebViewActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    private static String opened(SettingActivity activity, int entry) {
        Intent[] next = new Intent[1];
        AppRun.until("page opened", () -> {
            activity.findViewById(entry).performClick();
            next[0] = AppRun.nextStarted();
            return next[0] != null;
        });
        assertEquals(CommonWebViewActivity.class.getName(), next[0].getComponent().getClassName());
        return next[0].getStringExtra(CommonWebViewActivity.KEY_URL);
    }

    /** J25: the cache size is shown and cleared; the agreement, privacy and complaint pages open with type=app. */
    @Test
    public void cacheSizeClearedAndPagesOpened() throws IOException {
        UserModel.getInstance().userSignOut();
        File glide = new File(RuntimeEnvironment.getApplication().getCacheDir(), "image_manager_disk_cache");
        glide.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(glide, "picture.0"))) {
            out.write(new byte[3072]);
        }
        SettingActivity activity = AppRun.open(SettingActivity.class, new Intent());
        TextView size = activity.findViewById(R.id.tvCatch);
        assertNotEquals("0B", size.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.btnSignOut).getVisibility());
        activity.findViewById(R.id.layoutCache).performClick();
        assertEquals("0", size.getText().toString());

        String base = AppRun.server().url();
        assertEquals(base + "page/agreement?type=app", opened(activity, R.id.layoutAgreement));
        assertEquals(base + "page/privacy?type=app", opened(activity, R.id.layoutPolicy));
        assertEquals(base + "page/complain?type=app", opened(activity, R.id.layoutTortComplain));
    }
}
