package com.fenlerel.rmbook;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.fenlerel.rmbook.module.guide.GuidePageActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command's host (README): starts the backend stand-in on loopback and the app from its launcher under
 * Robolectric, lets it go on by itself (choosing a gender on the guide as a user does), and writes a PNG of each
 * screen it reaches: a first start to target/screens/first-start/, then a later start to target/screens/later-start/.
 * -Dactivity=.module.MainActivity (or a full class name) opens that screen instead, to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShowScreen {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() {
        server = BackendServer.start(0);
        System.setProperty("rmbook.server", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void show() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String name = System.getProperty("activity", "");
        Intent intent = name.isEmpty() ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, name.startsWith(".") ? app.getPackageName() + name : name);
        if (!name.isEmpty()) {
            follow(app, intent, new File("target/screens"));
            return;
        }
        follow(app, intent, new File("target/screens/first-start"));
        follow(app, intent, new File("target/screens/later-start"));
    }

    /** Opens the intent's screen, then each screen the app starts in turn, saving each one. */
    private static void follow(Application app, Intent intent, File dir) throws Exception {
        dir.mkdirs();
        Activity activity = open(intent);
        for (int round = 0; round < 40; round++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null && activity instanceof GuidePageActivity) {
                save(activity, dir);
                next = chooseGender((GuidePageActivity) activity, dir);
            }
            if (next != null && next.getComponent() != null) {
                if (!(activity instanceof GuidePageActivity)) save(activity, dir);
                activity = open(next);
            }
        }
        save(activity, dir);
    }

    /** As a user does on the guide: pages to its end, taps the enter button, then chooses a gender. */
    private static Intent chooseGender(GuidePageActivity guide, File dir) throws Exception {
        ViewPager pager = (ViewPager) ((ViewGroup) guide.findViewById(R.id.layoutXBanner)).getChildAt(0);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        ShadowLooper.idleMainLooper();
        View enter = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View button = pager.getChildAt(i).findViewById(R.id.btnInputImmediate);
            if (button != null && button.getVisibility() == View.VISIBLE) enter = button;
        }
        if (enter == null) return null;
        enter.performClick();
        ShadowLooper.idleMainLooper();
        save(guide, dir);
        guide.findViewById(R.id.layoutBoy).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return shadowOf(guide.getApplication()).getNextStartedActivity();
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("ShowScreen: " + type.getName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void save(Activity activity, File dir) throws Exception {
        View root = activity.getWindow().getDecorView();
        if (root.getWidth() == 0 || root.getHeight() == 0) return;
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String name = activity.getClass().getSimpleName();
        if (activity instanceof GuidePageActivity && activity.findViewById(R.id.layoutChooseGender).isShown()) {
            name += "-gender";
        }
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
