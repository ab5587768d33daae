/*
 * Exercises the app's update flow against the shared backend: the version check MainActivity makes
 * on opening, the dialog tagged "update", the APK download and the ACTION_VIEW install intent.
 * dialogOf waits until the fragment is both found and has a view, so callers can read its widgets
 * at once. The backend.minVersion property and MainActivity's launch flag are reset after every
 * test, so one test's forced version or launch state does not carry into the next. The last test
 * sets the installed versionName directly and checks version comparison without the network.
 */
package com.fenlerel.rmbook.module;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.fenlerel.rmbook.AppRun;
import com.fenlerel.rmbook.R;
import com.fenlerel.rmbook.model.bean.UpdateMessageBean;
import com.fenlerel.rmbook.module.mine.VersionActivity;
import com.jc.base.util.SPUtils;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J3: the version check on the main frame, the update dialog, the APK download and its install intent. */
@RunWith(RobolectricTestRunner.class)
public class UpdateDialogTest {

    /**
     * Started once for the class; each test then reuses the same server through AppRun.
     */
    @BeforeClass
    public static void startServer() {
        AppRun.server();
    }


    @After
    public void tearDown() {
        // Cleared after every test because System properties last for the whole JVM and only one
        // test sets a minimum version.
        System.clearProperty("backend.minVersion");
        // Reset so the next test's MainActivity starts with this flag false.
        MainActivity.Companion.setLaunch(false);
    }

    private static UpdateDialogFragment dialogOf(FragmentActivity activity) {
        // Waits on two things: the fragment added under the tag, and its view created; a fragment
        // found without a view would make requireView throw.
        AppRun.until("the update dialog", () -> {
            UpdateDialogFragment f = (UpdateDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("update");
            return f != null && f.getView() != null;
        });
        // Looked up again because the waiting lambda can only return a boolean, not the fragment.
        return (UpdateDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("update");
    }

    @Test
    public void mainFrameOffersTheUpdateAndInstallsTheDownloadedApk() {
        MainActivity main = AppRun.open(MainActivity.class, new Intent());
        View view = dialogOf(main).requireView();
        assertTrue(((TextView) view.findViewById(R.id.tvMessage)).getText().toString().startsWith("1. "));
        // A visible next-time button means this offer is not forced; the forced case in the second
        // test expects GONE.
        assertEquals(View.VISIBLE, view.findViewById(R.id.btnNext).getVisibility());

        view.findViewById(R.id.btnUpdate).performClick();
        // A one-element array lets the lambda store the intent it finds, since captured locals
        // must be effectively final.
        Intent[] install = new Intent[1];
        AppRun.until("the install intent", () -> {
            // Drains every started intent on each pass and keeps an ACTION_VIEW one; any other
            // started activity is skipped.
            for (Intent i; (i = AppRun.nextStarted()) != null; ) {
                if (Intent.ACTION_VIEW.equals(i.getAction())) install[0] = i;
            }
            return install[0] != null;
        });
        // A finished download yields an intent with the APK MIME type pointing at book_update.apk,
        // a full progress bar and the install label on the button.
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertTrue(install[0].getData().toString().endsWith("book_update.apk"));
        assertEquals(100, ((ProgressBar) view.findViewById(R.id.progressBar)).getProgress());
        assertEquals(main.getString(R.string.click_install), ((TextView) view.findViewById(R.id.btnUpdate)).getText().toString());
    }

    @Test
    public void nextTimeHidesTheDialogForTheDayAndAForcedUpdateHasNoNextTime() {
        MainActivity main = AppRun.open(MainActivity.class, new Intent());
        dialogOf(main).requireView().findViewById(R.id.btnNext).performClick();
        AppRun.until("the dialog to close", () -> main.getSupportFragmentManager().findFragmentByTag("update") == null);
        // A fresh presenter reads the stored state the next-time click wrote, so its answers
        // reflect that click.
        MainPresenter presenter = new MainPresenter();
        // Here the declined offer is 9.9.9, so it is not offered again today; 9.9.10 differs, so
        // it is offered, and asking twice does not change that.
        assertFalse(presenter.getCanShowUpdateDialog("9.9.9"));
        assertTrue("a newer version is offered again the same day", presenter.getCanShowUpdateDialog("9.9.10"));
        assertTrue(presenter.getCanShowUpdateDialog("9.9.10"));
        // Records a decline, then moves the stored date back 86,400,000 ms, one day, so the check
        // sees yesterday's decline and offers again.
        presenter.setShowNextTime();
        SPUtils.getDefault().sp.edit().putLong("date", System.currentTimeMillis() - 86_400_000L).commit();
        assertTrue("offered again the next day", presenter.getCanShowUpdateDialog("9.9.10"));

        // A minimum of 9.0.0, above the app's 1.0.0, makes the offer forced, so the dialog must
        // hide its next-time button.
        System.setProperty("backend.minVersion", "9.0.0");
        VersionActivity version = AppRun.open(VersionActivity.class, new Intent());
        // The red point appears only once the version check has answered with a newer version.
        AppRun.until("the new-version state", () -> version.findViewById(R.id.redPoint).getVisibility() == View.VISIBLE);
        version.findViewById(R.id.tvVersionStatus).performClick();
        assertEquals(View.GONE, dialogOf(version).requireView().findViewById(R.id.btnNext).getVisibility());
        assertEquals("Version 1.0.0", ((TextView) version.findViewById(R.id.tvVersionName)).getText().toString());
    }

    @Test
    public void turningTheScreenWhileTheApkDownloadsKeepsTheAppRunning() throws InterruptedException {
        AppRun.server();
        ActivityController<VersionActivity> controller = Robolectric.buildActivity(VersionActivity.class, new Intent()).setup();
        VersionActivity version = controller.get();
        AppRun.until("the new-version state", () -> version.findViewById(R.id.redPoint).getVisibility() == View.VISIBLE);
        version.findViewById(R.id.tvVersionStatus).performClick();
        dialogOf(version).requireView().findViewById(R.id.btnUpdate).performClick();
        // The file the download writes; polling its length up to 500 times every 20 ms, about ten
        // seconds, waits for the first bytes before recreating.
        File apk = new File(version.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "book_update.apk");
        for (int i = 0; i < 500 && apk.length() == 0; i++) Thread.sleep(20);
        Thread.sleep(300); // the download's progress and finish now wait on the main thread
        // recreate destroys and rebuilds the activity mid-download, as a screen turn does; the
        // dialog must come back added to the new activity.
        controller.recreate();
        ShadowLooper.idleMainLooper();
        assertTrue(dialogOf(controller.get()).isAdded());
    }

    @Test
    public void aTwoDigitVersionPartIsNewerThanASingleDigitOne() {
        Application app = RuntimeEnvironment.getApplication();
        // With versionName 1.10.0 and an offer of 1.9.0, comparing part by part gives 10 > 9, so
        // no update and no forced update; a plain string comparison would rank 1.9.0 higher.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.10.0";
        UpdateMessageBean older = new UpdateMessageBean("", "1.9.0", "1.9.0", 2, "");
        assertFalse(older.isNeedUpdate());
        assertFalse(older.isForceUpdate());
    }
}
