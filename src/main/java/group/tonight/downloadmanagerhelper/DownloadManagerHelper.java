/*
 * Starts a DownloadManager download, remembers its id, and waits for the system's completion
 * broadcast so it can open the package installer on that file. If the context is a LifecycleOwner,
 * the helper registers itself as a receiver on ON_CREATE and unregisters on ON_DESTROY. On Android
 * N and later, the file is copied into the app's files directory and shared through a FileProvider
 * content URI. On older versions, the file path is read from a DownloadManager query and passed as
 * a file URI.
 */
package group.tonight.downloadmanagerhelper;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;

import androidx.core.content.FileProvider;
import androidx.lifecycle.GenericLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

@SuppressLint("RestrictedApi")
public class DownloadManagerHelper extends BroadcastReceiver implements GenericLifecycleObserver {

    public final DownloadManager downloadManager;
    public final Context context;
    /**
     * Holds only the most recent id from download(); each new call replaces it, so completions of
     * earlier downloads are ignored.
     */
    public long downloadId;
    public IntentFilter intentFilter = new IntentFilter((DownloadManager.ACTION_DOWNLOAD_COMPLETE));

    public DownloadManagerHelper(Context context) {
        this.context = context;
        this.downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // Adding the observer makes the lifecycle send ON_CREATE, which registers the receiver,
        // even if the owner is already created. For any other context, no receiver is registered
        // here.
        if (context instanceof LifecycleOwner) {
            ((LifecycleOwner) context).getLifecycle().addObserver(this);
        }
    }

    public void download(String url) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        downloadId = downloadManager.enqueue(request);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        long myDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
        // Each completion broadcast from DownloadManager reaches this receiver, so unrelated
        // downloads are filtered out here.
        if (myDownloadId != downloadId) {
            return;
        }

        Intent installIntent = null;
        try {
            installIntent = new Intent(Intent.ACTION_VIEW);
            Uri downloadFileUri = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                ParcelFileDescriptor file = downloadManager.openDownloadedFile(myDownloadId);
                InputStream fis = new FileInputStream(file.getFileDescriptor());
                byte[] bytes = new byte[fis.available()];
                fis.read(bytes);

                /*********************** 保存文件到files目录 ********************************/
                String filePath = context.getFilesDir().getPath() + File.separator + "aaa111.apk";
                // The fixed name means each completed download overwrites the previous copy.
                File apkFile = new File(filePath);
                apkFile.length();

                OutputStream outputStream = new FileOutputStream(apkFile);
                outputStream.write(bytes);
                fis.close();
                outputStream.close();
                /********************* 保存文件到files目录 end ******************************/

                downloadFileUri = FileProvider.getUriForFile(context, context.getPackageName() + ".FileProvider", apkFile);
                // Without this grant, the installer could not read the content URI.
                installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                DownloadManager.Query query = new DownloadManager.Query().setFilterById(myDownloadId);
                Cursor c = downloadManager.query(query);
                // A completion broadcast is also sent for failed downloads, so stop if no row
                // exists or the status is not successful.
                if (!c.moveToFirst() || c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)) != DownloadManager.STATUS_SUCCESSFUL) {
                    c.close();
                    return;
                }
                String uriString = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                c.close();

                // Allows startActivity to launch from a non-Activity context.
                installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                downloadFileUri = Uri.fromFile(new File(uriString));
            }
            // The APK MIME type makes the system route the intent to the package installer.
            installIntent.setDataAndType(downloadFileUri, "application/vnd.android.package-archive");
            context.startActivity(installIntent);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStateChanged(@androidx.annotation.NonNull LifecycleOwner source, @androidx.annotation.NonNull Lifecycle.Event event) {
        // Pairing ON_CREATE with ON_DESTROY removes the receiver before the owner goes away.
        if (event == Lifecycle.Event.ON_CREATE) {
            System.out.println("注册");
            context.registerReceiver(this, intentFilter);
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            System.out.println("反注册");
            context.unregisterReceiver(this);
        }
    }
}
