/*
 * Turns the emissions of one download into listener calls on the main thread. Each onNext reports
 * a percentage. onError or onComplete sets the final status on the DownloadParams and reports it
 * once, after which the listener is dropped so no later callback reaches it.
 */
package com.fenlerel.bookview.utils.download;

import android.util.Log;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class DownloadObserver implements Observer<DownloadManager.DownloadParams> {
    public Disposable d;
    public DownloadManager.DownloadParams downloadInfo;
    public DownloadManager.OnDownloadStatusListener onDownloadStatusListener;

    public DownloadObserver(DownloadManager.DownloadParams downloadInfo, DownloadManager.OnDownloadStatusListener l) {
        this.downloadInfo = downloadInfo;
        this.onDownloadStatusListener = l;
    }

    @Override
    public void onSubscribe(Disposable d) {
        this.d = d;
    }

    @Override
    public void onNext(DownloadManager.DownloadParams params) {
        downloadInfo = params;
        if (onDownloadStatusListener != null) {
            if (downloadInfo.downloadStatus != DownloadManager.Status.DOWNLOADING) {
                onDownloadStatusListener.onDownloadStatusChange(params, DownloadManager.Status.DOWNLOADING);
            }
            // Percentage of the bytes so far: 512 of 2048 bytes gives 512 / 2048.0 × 100 = 25. The
            // cast truncates, so 99.9 becomes 99.
            int progress = (int) (params.progressLength / (params.totalLength * 1.0f) * 100);
            onDownloadStatusListener.onDownloadProgressChange(params, progress);
        }
    }

    @Override
    public void onError(Throwable e) {
        Log.d("My_Log", "onError");
        // A call that is still registered means the failure did not come from pauseDownload, so
        // the call is cancelled and unregistered here and ERROR is reported.
        if (DownloadManager.getInstance().getDownloadUrl(downloadInfo.downloadUrl)) {
            DownloadManager.getInstance().pauseDownload(downloadInfo.downloadUrl);
            downloadInfo.downloadStatus = DownloadManager.Status.ERROR;
            if (onDownloadStatusListener != null) {
                onDownloadStatusListener.onDownloadStatusChange(downloadInfo, DownloadManager.Status.ERROR);
            }
        } else {
            // No registered call while downloading means pauseDownload cancelled the transfer, so
            // it is paused; before the transfer started it is an error.
            downloadInfo.downloadStatus = downloadInfo.downloadStatus == DownloadManager.Status.DOWNLOADING
                    ? DownloadManager.Status.PAUSE : DownloadManager.Status.ERROR;
            if (onDownloadStatusListener != null) {
                onDownloadStatusListener.onDownloadStatusChange(downloadInfo, downloadInfo.downloadStatus);
            }
        }
        d.dispose();
        onDownloadStatusListener = null;
    }

    @Override
    public void onComplete() {
        Log.d("My_Log", "onComplete");
        if (downloadInfo != null) {
            downloadInfo.downloadStatus = DownloadManager.Status.COMPLETE;
            if (onDownloadStatusListener != null) {
                onDownloadStatusListener.onDownloadStatusChange(downloadInfo, DownloadManager.Status.COMPLETE);
            }
        }
        onDownloadStatusListener = null;
    }
}
