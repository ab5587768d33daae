/*
 * Checks that reports made through MainActivity, DataCollectionUtils and CrashHandler reach
 * AppRun's backend, by reading back the query or body each log endpoint received. got returns
 * every query a log has received, so each check first takes sizes and then looks at entries past
 * them. A crash must be written to a file under the app's files directory at once, then uploaded
 * and deleted when the handler is next initialised. A failing background task given to
 * RxHelperUtil must stay within Rx.
 */
package com.fenlerel.rmbook.utils;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;

import com.fenlerel.rmbook.AppRun;
import com.fenlerel.rmbook.module.MainActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J31: the background reports reach the server, and a crash is kept and uploaded at the next start. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    @BeforeClass
    public static void startServer() {
        AppRun.server();
    }

    @After
    public void tearDown() {
        MainActivity.Companion.setLaunch(false);
    }

    private static List<String> got(String log) {
        return AppRun.server().received("/api/v1_1/logs/" + log);
    }

    @Test
    public void reportsReachTheServer() {
        // These are the baselines; the waits below expect exactly one more report of each kind.
        int opens = got("openOrCloseApp").size(), keeps = got("keepApp").size();
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis()); // the framework's clock, which DateUtils.isToday reads
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = AppRun.open(MainActivity.class, new Intent());
        AppRun.until("the open and keep reports", () -> got("openOrCloseApp").size() == opens + 1 && got("keepApp").size() == keeps + 1);
        // The first new open report carries status=1.
        assertEquals("status=1", got("openOrCloseApp").get(opens));
        // A second open adds a second open report, but keep stays at one more than the baseline.
        AppRun.open(MainActivity.class, new Intent());
        AppRun.until("the second open report", () -> got("openOrCloseApp").size() == opens + 2);
        assertEquals("keep is reported once a day", keeps + 1, got("keepApp").size());

        // Each call below shows up on its own log; the shelf log gets a JSON body with the book
        // ids, while the read, listen and exposure logs get key=value queries built from the
        // arguments.
        DataCollectionUtils.addBookToShelfLog(Arrays.asList("1001", "1004"));
        DataCollectionUtils.readBookTime("1001", 80, "serif", 18, "cover", "white", 1000L, 61000L, main, null);
        DataCollectionUtils.listenBookTime("1002", 2000L, 32000L, main, null);
        DataCollectionUtils.exposureAds(main, Arrays.asList(2, 3));
        AppRun.until("the shelf, read, listen and ad reports", () -> got("shelfLog").contains("{\"book_id\":[\"1001\",\"1004\"]}")
                && got("readTime").stream().anyMatch(q -> q.contains("light=80")) && got("listenTime").stream().anyMatch(q -> q.contains("start_time=2000"))
                && got("advertExpo").contains("ad_id[]=2&ad_id[]=3"));
        String read = got("readTime").stream().filter(q -> q.contains("light=80")).findFirst().get();
        // Every field passed to readBookTime must appear as key=value in that one read report.
        for (String part : new String[]{"book_id=1001", "font=serif", "font_size=18", "flip_style=cover",
                "background=white", "start_time=1000", "end_time=61000"}) {
            assertTrue(read, read.contains(part));
        }
        assertTrue(got("listenTime").stream().anyMatch(q -> q.contains("book_id=1002") && q.contains("end_time=32000")));
    }

    @Test
    public void aCrashIsKeptAndUploadedAtTheNextStart() {
        Application app = RuntimeEnvironment.getApplication();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // The default handler is one per JVM and each sandbox has its own CrashHandler: start this one's chain empty.
        Thread.setDefaultUncaughtExceptionHandler(null);
        // The first init followed by a crash must leave exactly one file under files/crash.
        CrashHandler.getInstance().init(app);
        CrashHandler.getInstance().uncaughtException(Thread.currentThread(), new IllegalStateException("reader crashed"));
        File[] kept = new File(app.getFilesDir(), "crash").listFiles();
        assertEquals(1, kept.length);

        int uploads = got("collapse").size();
        // A second init stands for the next start: it uploads the kept file to the collapse log
        // and deletes it.
        CrashHandler.getInstance().init(app);
        AppRun.until("the crash upload", () -> got("collapse").size() == uploads + 1 && !kept[0].exists());
        // The upload carries the exception's class name and message.
        assertTrue(got("collapse").get(uploads).contains("java.lang.IllegalStateException: reader crashed"));
        Thread.setDefaultUncaughtExceptionHandler(before);
    }

    /** A background task given to RxHelperUtil that fails ends there; it reaches no crash handler. */
    @Test
    public void aFailingBackgroundTaskDoesNotCrash() throws InterruptedException {
        // A one-element array lets the handler lambda record the throwable; join makes sure the
        // thread has finished before crash[0] is read.
        Throwable[] crash = new Throwable[1];
        Thread thread = new Thread(() -> RxHelperUtil.createObservableIO(emitter -> emitter.onError(new IOException("offline"))));
        thread.setUncaughtExceptionHandler((t, e) -> crash[0] = e);
        thread.start();
        thread.join();
        assertNull(crash[0]);
    }
}
