package com.fenlerel.rmbook;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import com.jc.base.network.RetrofitFactory;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: one backend stand-in per sandbox on loopback (NetConfig reads rmbook.server), and waits that let
 * the app's Rx work on io threads come back to the main looper.
 */
public final class AppRun {
    private static BackendServer server;

    private AppRun() {
    }

    public static synchronized BackendServer server() {
        if (server == null) {
            server = BackendServer.start(0);
        }
        // The property is one per JVM, the stand-in one per sandbox (another graphics mode is another sandbox):
        // an application made before the property, or while another sandbox's stand-in held it, moves over.
        if (!server.url().equals(System.getProperty("rmbook.server"))) {
            System.setProperty("rmbook.server", server.url());
            RetrofitFactory.getInstance().init();
        }
        return server;
    }

    /** Points the app at a stand-in that has stopped, so its requests fail, until server() points it back. */
    public static void serverDown() {
        BackendServer down = BackendServer.start(0);
        down.stop();
        System.setProperty("rmbook.server", down.url());
        RetrofitFactory.getInstance().init();
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    public static void until(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        server();
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The activity the app started last, as an intent (null when none). */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The first view under view that shows text. */
    public static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
