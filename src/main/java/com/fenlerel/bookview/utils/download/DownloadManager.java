/*
 * Downloads a file over HTTP into Constant.FILE_PATH and streams its progress through RxJava.
 * download asks for the content length, picks a local name with getRealFileName, then runs
 * DownloadSubscribe. DownloadSubscribe writes the body to disk and emits the same DownloadParams
 * object after each chunk to a DownloadObserver on the main thread. Each live OkHttp Call is kept
 * in downCalls by URL. That map is how the pause, cancel and stop methods halt a transfer, and how
 * DownloadObserver tells a pause from a failure.
 */
package com.fenlerel.bookview.utils.download;

import com.fenlerel.bookview.model.bean.GetFontBean;
import com.fenlerel.bookview.utils.Constant;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadManager {
    /**
     * Holds at most one Call per URL; a second put for the same URL replaces the first.
     */
    public HashMap<String, Call> downCalls = new HashMap<>();
    public OkHttpClient mClient;

    public static final AtomicReference<DownloadManager> INSTANCE = new AtomicReference<>();

    /**
     * Lock-free lazy singleton: when two threads race, one compareAndSet wins, and the other loops
     * and returns the winner's instance.
     */
    public static DownloadManager getInstance() {
        for (; ; ) {
            DownloadManager instance = INSTANCE.get();
            if (instance != null) return instance;
            instance = new DownloadManager();
            if (INSTANCE.compareAndSet(null, instance)) return instance;
        }
    }

    public DownloadManager() {
        mClient = new OkHttpClient.Builder().build();
    }

    /**
     * subscribeOn(Schedulers.io()) runs both the length request and the transfer on an IO thread,
     * while observeOn delivers every event to the observer on the main thread.
     */
    public void download(final DownloadParams downloadParams,
                         OnDownloadStatusListener l) {
        DownloadObserver mDownloadObserver = new DownloadObserver(downloadParams, l);
        Observable.just(downloadParams)
                .flatMap(new Function<DownloadParams, ObservableSource<DownloadParams>>() {
                    @Override
                    public ObservableSource<DownloadParams> apply(DownloadParams downloadParams) throws Exception {
                        downloadParams.totalLength = getContentLength(downloadParams.downloadUrl);
                        if (downloadParams.totalLength == -1) {
                            return null;
                        } else {
                            getRealFileName(downloadParams);
                            return Observable.create(new DownloadSubscribe(downloadParams));
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(mDownloadObserver);
    }

    /**
     * Sends a full request only to read the declared body length, then closes the response. An
     * unknown length (OkHttp's -1), a zero length, a non-success status or an IOException all give
     * -1.
     */
    private long getContentLength(String downloadUrl) throws IOException {
        Request request = new Request.Builder()
                .url(downloadUrl)
                .build();
        try {
            Response response = mClient.newCall(request).execute();
            if (response != null && response.isSuccessful()) {
                long contentLength = response.body().contentLength();
                response.close();
                return contentLength == 0 ? -1 : contentLength;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public boolean getDownloadUrl(String downloadUrl) {
        return downCalls.containsKey(downloadUrl);
    }

    /**
     * Cancelling makes the blocked execute or read in DownloadSubscribe throw. Because the entry
     * is also removed, DownloadObserver.onError finds no call and reports PAUSE instead of ERROR.
     */
    public void pauseDownload(String downloadUrl) {
        Call mCall = downCalls.get(downloadUrl);
        if (mCall != null) {
            mCall.cancel();
        }
        downCalls.remove(downloadUrl);
    }

    /**
     * Halts the transfer like a pause, then resets the bean to NONE and deletes its font file,
     * named after the bean plus ".ttf".
     */
    public void cancelDownload(GetFontBean data) {
        pauseDownload(data.url);
        data.downloadStatus = Status.NONE;
        data.lable = false;
        Constant.deleteFile(data.name + ".ttf");
    }

    /**
     * Every running transfer is cancelled and unregistered, so each observer takes the no-call
     * branch of onError.
     */
    public void stopAllTask() {
        for (Map.Entry<String, Call> entry : downCalls.entrySet()) {
            entry.getValue().cancel();
        }
        downCalls.clear();
    }


    public class DownloadSubscribe implements ObservableOnSubscribe<DownloadParams> {
        public DownloadParams downloadParams;

        public DownloadSubscribe(DownloadParams downloadParams) {
            this.downloadParams = downloadParams;
        }

        @Override
        public void subscribe(ObservableEmitter<DownloadParams> e) throws Exception {
            downloadParams.downloadStatus = Status.DOWNLOADING;
            // Emitted before any byte arrives so the observer can show the starting percentage,
            // for example 0% for a fresh download.
            e.onNext(downloadParams);
            // Asks for the bytes from progressLength onward: with 500 of 1000 bytes saved, the
            // header is "bytes=500-1000".
            Request request = new Request.Builder()
                    .addHeader("RANGE", new StringBuilder("bytes=").append(downloadParams.progressLength)
                            .append("-").append(downloadParams.totalLength).toString())
                    .url(downloadParams.downloadUrl)
                    .build();
            Call mCall = mClient.newCall(request);
            // Registered before execute so that a pause can cancel the call while it is still
            // waiting for the response.
            downCalls.put(downloadParams.downloadUrl, mCall);
            Response response = mCall.execute();
            // An error status carries no file bytes; it ends in onError, which cancels and
            // unregisters the call.
            if (!response.isSuccessful()) {
                response.close();
                throw new IOException("HTTP " + response.code());
            }
            // Only a 206 answers the range; any other success is the whole body from byte 0.
            if (response.code() != 206) {
                downloadParams.progressLength = 0;
            }

            File file = new File(Constant.FILE_PATH, downloadParams.fileName);
            InputStream is = null;
            byte[] buf = new byte[2048];
            int len = 0;
            FileOutputStream fos = null;
            try {
                is = response.body().byteStream();
                // Appends only when resuming, so resumed bytes follow those already on disk; a
                // transfer from byte 0 replaces whatever the file held.
                fos = new FileOutputStream(file, downloadParams.progressLength > 0);
                while ((len = is.read(buf)) != -1) {
                    fos.write(buf, 0, len);
                    downloadParams.progressLength += len;
                    e.onNext(downloadParams);
                }
                fos.flush();
                // Unregistered only after the flush, so a failure during the loop still finds the
                // call and is reported as ERROR.
                downCalls.remove(downloadParams.downloadUrl);
            } finally {
                DownloadIO.closeAll(is, fos);
            }
            e.onComplete();//完成
        }
    }

    /***
     * 设置本地路径；若已有完整文件，则依次检查带序号的文件名
     * @param downloadParams
     */
    private void getRealFileName(DownloadParams downloadParams) {
        File dir = new File(Constant.FILE_PATH);
        if (!dir.exists()) {
            dir.mkdir();
        }
        File file = new File(Constant.FILE_PATH, downloadParams.fileName);
        long fileLength = 0;
        if (file.exists()) {
            fileLength = file.length();
        }
        // While the current file already holds at least the full length, the next numbered name is
        // tried. With a complete 1000-byte "font.ttf", it checks "font(1).ttf", "font(2).ttf" and
        // so on, stopping at the first that is missing (length 0) or shorter. A name without a dot
        // gets the number at its end.
        for (int i = 1; fileLength >= downloadParams.totalLength; i++) {
            int dotIndex = downloadParams.fileName.lastIndexOf(".");
            String fileName;
            if (dotIndex == -1) {
                fileName = downloadParams.fileName + "(" + i + ")";
            } else {
                fileName = downloadParams.fileName.substring(0, dotIndex)
                        + "(" + i + ")" + downloadParams.fileName.substring(dotIndex);//生成带序号的文件名
            }
            file = new File(Constant.FILE_PATH, fileName);
            fileLength = file.length();
        }
        // The bytes go to the name the loop ended on, and localPath is that file's path.
        downloadParams.fileName = file.getName();
        downloadParams.localPath = file.getAbsolutePath();
    }

    public enum Status {
        NONE, DOWNLOADING, PAUSE, WAIT, CANCEL, COMPLETE, ERROR
    }

    /**
     * Mutable state of one download, shared by the manager, DownloadSubscribe and
     * DownloadObserver. progressLength counts the bytes written and sets the range start;
     * totalLength comes from getContentLength.
     */
    public static class DownloadParams {
        public String downloadUrl = "";
        public String fileName = "";
        public long progressLength = 0;
        public long totalLength = 0;
        public int position = -1;
        public Status downloadStatus = Status.NONE;
        public String localPath = "";

        public DownloadParams(String downloadUrl, String fileName, int position) {
            this.downloadUrl = downloadUrl;
            this.fileName = fileName;
            this.position = position;
        }
    }

    public interface OnDownloadStatusListener {
        void onDownloadProgressChange(DownloadParams downloadParams, int progress);

        void onDownloadStatusChange(DownloadParams downloadParams, DownloadManager.Status status);
    }
}
