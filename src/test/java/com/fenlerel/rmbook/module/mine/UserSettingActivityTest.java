/*
 * Exercises the profile screen for a signed-in user: the profile shown, a gender change through a
 * dialog, and two avatar uploads chosen through the Boxing picker. The picker never runs; its
 * result intent is handed to the activity with receiveResult. For the large picture, RxJava's io
 * scheduler is swapped for a TestScheduler so the compression stays queued. The test can then show
 * that nothing is written until those actions are triggered. GraphicsMode NATIVE lets Bitmap
 * encoding produce real PNG and JPEG files.
 */
package com.fenlerel.rmbook.module.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.view.View;
import android.widget.TextView;

import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing.model.entity.impl.ImageMedia;
import com.bilibili.boxing_impl.ui.BoxingActivity;
import com.fenlerel.rmbook.AppRun;
import com.fenlerel.rmbook.R;
import com.fenlerel.rmbook.model.UserModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserSettingActivityTest {
    @Before
    public void server() {
        AppRun.server();
    }

    /** J21: the profile shows the user; gender picked; a large picture picked, compressed under 1 MiB (off the main thread) and uploaded;
     *  a small one uploaded as picked, without the camera and the place in it. */
    @Test
    public void genderAndAvatarChanged() throws IOException {
        MineRun.signIn("13800000021");
        UserSettingActivity activity = AppRun.open(UserSettingActivity.class, new Intent());
        TextView gender = activity.findViewById(R.id.tvGender);
        // A fresh user shows the "未知" gender text, which marks that the profile has loaded.
        AppRun.until("profile", () -> "未知".contentEquals(gender.getText()));
        assertEquals(UserModel.getInstance().userInfo.getNickName(), ((TextView) activity.findViewById(R.id.tvNick)).getText().toString());

        activity.findViewById(R.id.layoutGender).performClick();
        // Picking "女" must store gender 2 in the cached user info.
        AppRun.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "女").performClick();
        AppRun.until("gender", () -> "女".contentEquals(gender.getText()));
        assertEquals(2, UserModel.getInstance().userInfo.getGender());

        // Random opaque pixels from a fixed seed barely compress, so the 1000x1000 PNG comes out
        // above 1 MiB, as the assertion below checks. That size is what sends the upload through
        // compression.
        Bitmap noise = Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888);
        int[] pixels = new int[1000 * 1000];
        Random random = new Random(7);
        // 0xFF000000 sets full alpha, and nextInt(0xFFFFFF) supplies the colour bits.
        for (int i = 0; i < pixels.length; i++) pixels[i] = 0xFF000000 | random.nextInt(0xFFFFFF);
        noise.setPixels(pixels, 0, 1000, 0, 0, 1000, 1000);
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            noise.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(picture.length() > (1 << 20));

        activity.findViewById(R.id.layoutHead).performClick();
        Intent picker = AppRun.nextStarted();
        assertEquals(BoxingActivity.class.getName(), picker.getComponent().getClassName());
        ArrayList<BaseMedia> picked = new ArrayList<>();
        ImageMedia media = new ImageMedia("1", picture.getAbsolutePath());
        picked.add(media);
        // The handler is installed before the result is delivered, so the compression work is
        // queued on this scheduler instead of running.
        TestScheduler io = new TestScheduler();
        RxJavaPlugins.setIoSchedulerHandler(s -> io);
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("com.bilibili.boxing.Boxing.result", picked));
        // Compressed output is expected in a boxing folder under the external cache, or under the
        // internal cache when there is no external one. The folder must not exist while the io
        // work is still queued.
        File boxing = new File(RuntimeEnvironment.getApplication().getExternalCacheDir() != null
                ? RuntimeEnvironment.getApplication().getExternalCacheDir() : RuntimeEnvironment.getApplication().getCacheDir(), "boxing");
        assertFalse("compressed on the main thread", boxing.exists());
        // The default io scheduler is restored before the queued actions run, so later work in
        // this test is scheduled normally.
        RxJavaPlugins.setIoSchedulerHandler(null);
        io.triggerActions();
        // The upload is done once the avatar URL points under the server's upload path. By then
        // exactly one head-image update must have been sent, and one compressed file of at most 1
        // MiB written.
        AppRun.until("avatar uploaded", () -> UserModel.getInstance().userInfo.getAvatar().startsWith(AppRun.server().url() + "upload/"));
        assertEquals(1, AppRun.server().received("/api/v1_1/Member/UpdateHeadImgurl").size());
        File[] compressed = boxing.listFiles();
        assertEquals(1, compressed.length);
        assertTrue(compressed[0].length() <= (1 << 20));

        // A 100x100 JPEG is far under 1 MiB and is uploaded as picked. Camera make and GPS tags
        // are written into it so their removal can be checked afterwards.
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(photo.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_MAKE, "Cam");
        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, "30/1,30/1,0/1");
        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "N");
        exif.saveAttributes();
        activity.findViewById(R.id.layoutHead).performClick();
        // The same list is reused, with the small picture replacing its single entry.
        picked.set(0, new ImageMedia("2", photo.getAbsolutePath()));
        shadowOf(activity).receiveResult(AppRun.nextStarted(), Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("com.bilibili.boxing.Boxing.result", picked));
        // A second head-image update marks the small upload as finished.
        AppRun.until("small avatar uploaded", () -> AppRun.server().received("/api/v1_1/Member/UpdateHeadImgurl").size() == 2);
        // The picked file itself is read again: its make tag must now be empty and its latitude
        // gone.
        exif = new ExifInterface(photo.getAbsolutePath());
        assertEquals("uploaded as picked, without the camera", "", exif.getAttribute(ExifInterface.TAG_MAKE));
        assertNull("and without the place", exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE));
    }
}
