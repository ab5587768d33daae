/*
 * Helpers for files, manifest metadata and other installed apps. The main flow, OpenPackage, first
 * checks storage read permission. It then launches the app through its launcher activity if it is
 * installed, and otherwise starts a download of its package unless one for the same URL is already
 * pending or running in the system DownloadManager. The path helpers treat null or blank paths as
 * no file, and isExistDir builds a folder under the external storage download directory.
 */
package com.fenlerel.rmbook.utils;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import group.tonight.downloadmanagerhelper.DownloadManagerHelper;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class FileUtils {
    /**
     * Request code sent along with PERMISSIONS_STORAGE, so the caller's permission result handler
     * can match the answer.
     */
    public static final int REQUEST_EXTERNAL_STORAGE = 1;
    public static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE };

    public static void OpenPackage(Context context, final String packageName, final String downloadUrl) {
        try {
            // Without read permission, both storage permissions are requested and nothing else
            // happens, so the caller must call again once they are granted. The cast needs an
            // Activity context; any exception, including a failed cast, is caught and printed.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(((Activity) context),PERMISSIONS_STORAGE,
                        REQUEST_EXTERNAL_STORAGE);
            } else {
                if (isAvilible(context, packageName))
                    openApp(packageName, context);
                else {
                    // A download that is already pending or running for this exact URL stops a
                    // second one from being queued, and isDownloading shows a toast in that case.
                    if (isDownloading(context, downloadUrl))
                        return;
                    DownloadManagerHelper downloadManagerHelper = new DownloadManagerHelper(context);
                    downloadManagerHelper.download(downloadUrl);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Return the file by path.
     *
     * @param filePath The path of file.
     * @return the file
     */
    public static File getFileByPath(final String filePath) {
        // Null, empty or whitespace-only paths give null rather than a File, and isFileExists then
        // treats that null as missing.
        return isSpace(filePath) ? null : new File(filePath);
    }

    /**
     * 读取AndroidManifest.xml配置的节点值
     *
     * @param context Context对象
     * @param key     节点的android:name的值
     * @return 节点android:value的值
     */
    public static String getMetaDataValue(Context context, String key) {
        // Returns "1" when the key is absent, when the app has no metadata, or when the package
        // lookup fails. A present value goes through toString, so an integer entry of 5 comes back
        // as "5".
        String value = "1";
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                Object valueObj = appInfo.metaData.get(key);
                value = (valueObj != null) ? valueObj.toString() : value;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    public static boolean isAvilible(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();
        // Scans every installed package and compares names ignoring case, so "Com.Example.App"
        // matches "com.example.app".
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        for (int i = 0; i < pinfo.size(); i++) {
            if (pinfo.get(i).packageName
                    .equalsIgnoreCase(packageName))
                return true;
        }
        return false;
    }

    public static boolean isDownloading(Context context, String apkUrl) {
        DownloadManager downloadMgr = (DownloadManager) context.getSystemService(context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterByStatus(DownloadManager.STATUS_PENDING | DownloadManager.STATUS_RUNNING);
        // Only pending or running downloads are listed, so finished or failed downloads with the
        // same URL don't count.
        Cursor c = downloadMgr.query(query);
        // Each pending or running row is compared with apkUrl, by exact string equality.
        while (c.moveToNext()) {
            String url = c.getString(c.getColumnIndex(DownloadManager.COLUMN_URI));
            if (url.equals(apkUrl)) {
                Toast.makeText(context, "任务已经存在", Toast.LENGTH_SHORT).show();
                c.close();
                return true;
            }
        }
        c.close();
        return false;
    }

    public static String isExistDir(String date) throws IOException {
        File file =new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/download/", date);
        // mkdirs returns false when the directory already exists or cannot be made. In that case a
        // plain file is tried at the same path, and the absolute path is returned either way.
        if(!file.mkdirs()){
            file.createNewFile();
        }
        String storePath=file.getAbsolutePath();
        Log.e("isExistDir","下载目录："+storePath);
        return storePath;
    }

    /**
     * Return whether the file exists.
     *
     * @param file The file.
     * @return {@code true}: yes<br>{@code false}: no
     */
    public static boolean isFileExists(final File file) {
        return file != null && file.exists();
    }

    /**
     * Return whether the file exists.
     *
     * @param filePath The path of file.
     * @return {@code true}: yes<br>{@code false}: no
     */
    public static boolean isFileExists(final String filePath) {
        return isFileExists(getFileByPath(filePath));
    }

    /**
     * Returns true for null, empty or all-whitespace strings. For example, "  \t" gives true,
     * while " a " gives false on reaching its second character.
     */
    public static boolean isSpace(final String s) {
        if (s == null) return true;
        int len = s.length();
        for (int i = 0; i < len; ++i) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static void openApp(String packageName, Context context) {
        PackageManager pm = context.getPackageManager();
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resolveIntent.setPackage(packageName);
        List<ResolveInfo> apps = pm.queryIntentActivities(resolveIntent, 0);
        // The first launcher activity found for the package is used; if the package has none,
        // nothing is started.
        ResolveInfo ri = apps.isEmpty() ? null : apps.iterator().next();
        if (ri != null) {
            String className = ri.activityInfo.name;
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // NEW_TASK lets a non-Activity context start the activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName cn = new ComponentName(packageName, className);
            intent.setComponent(cn);
            context.startActivity(intent);
        }
    }
}
