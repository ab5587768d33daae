/*
 * Records uncaught exceptions to disk and sends the records later. init must run first. It stores
 * the Application the log directory is under, puts this singleton in front of the previous default
 * handler, and uploads logs left by earlier runs. On a crash, uncaughtException writes one log
 * file and then lets the previous handler finish the crash. Each upload sends one file and deletes
 * it only on success, so a failed upload is tried again at the next init.
 */
package com.fenlerel.rmbook.utils;

import android.app.Application;
import android.os.Build;

import com.jc.base.network.HttpResponseObserver;
import com.jc.base.network.RetrofitFactory;
import com.jc.base.util.AppUtils;
import com.fenlerel.rmbook.net.CrashServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;

import io.reactivex.schedulers.Schedulers;

/**
 * Keeps an uncaught crash in a file under the app's files dir and hands it on to the previous
 * handler. Kept logs are uploaded through CrashServer at the next init and deleted once the server
 * has taken them.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String CRASH_DIR = "crash";
    private static CrashHandler instance;
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Application application;

    private CrashHandler() {
    }

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void init(Application application) {
        this.application = application;
        // Without this check a second init would save this handler as the previous one, and a
        // crash would then hand itself on without end.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
        uploadCrashLogs();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // The log is written first because the platform's default handler ends the process.
        saveCrashLog(thread, throwable);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        }
    }

    private File getCrashDir() {
        return new File(application.getFilesDir(), CRASH_DIR);
    }

    private void saveCrashLog(Thread thread, Throwable throwable) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        // Milliseconds since the epoch, the same clock as the file name below.
        printWriter.println("time: " + System.currentTimeMillis());
        printWriter.println("version: " + AppUtils.getAppVersionName());
        printWriter.println("device: " + Build.MANUFACTURER + " " + Build.MODEL + ", sdk " + Build.VERSION.SDK_INT);
        printWriter.println("thread: " + thread.getName());
        throwable.printStackTrace(printWriter);
        printWriter.flush();
        File dir = getCrashDir();
        // If the directory cannot be created, the report is dropped.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        File file = new File(dir, "crash_" + System.currentTimeMillis() + ".log");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(writer.toString().getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void uploadCrashLogs() {
        // listFiles gives null when the directory does not exist yet, that is before any crash has
        // been saved.
        File[] files = getCrashDir().listFiles();
        if (files == null) {
            return;
        }
        // Each file becomes its own request. All are started in one pass on the io scheduler, and
        // with no observeOn the callbacks also run there.
        CrashServer server = RetrofitFactory.getInstance().create(CrashServer.class);
        for (final File file : files) {
            String log = readFile(file);
            if (log == null) {
                continue;
            }
            server.pushCrashLog(log)
                    .subscribeOn(Schedulers.io())
                    .subscribe(new HttpResponseObserver<List<String>>() {
                        @Override
                        public void onSuccess(List<String> data) {
                            // A file is removed only when the observer reports success; onFailed
                            // leaves it for the next init.
                            file.delete();
                        }

                        @Override
                        public void onFailed(int code, String msg) {
                        }
                    });
        }
    }

    private String readFile(File file) {
        try (FileInputStream in = new FileInputStream(file)) {
            // The file length sets the buffer size. The loop keeps reading because one read may
            // return fewer bytes than asked.
            byte[] bytes = new byte[(int) file.length()];
            int offset = 0;
            while (offset < bytes.length) {
                int read = in.read(bytes, offset, bytes.length - offset);
                if (read == -1) {
                    break;
                }
                offset += read;
            }
            // Only the bytes actually read are decoded. An unreadable file returns null and the
            // caller skips it.
            return new String(bytes, 0, offset, "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }
}
