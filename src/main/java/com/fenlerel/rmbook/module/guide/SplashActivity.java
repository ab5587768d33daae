/*
 * Decides where the app goes at launch. On first use (no "opened_app" preference) it opens
 * GuidePageActivity after 1.5 s. Otherwise it makes sure ad slots are loaded, waiting for the
 * "ad_slot_load_complete" event if needed, asks AdManager for the start-page ad, and caches that
 * ad's image in the app's external "ad" folder under a name from the MD5 of its URL, downloading
 * into a temp file that is renamed when done. jump() is the exit for every branch after the slot
 * check: AdActivity when a cached image and an ad are both present, otherwise MainActivity, and
 * then it finishes.
 */
package com.fenlerel.rmbook.module.guide;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;

import com.gyf.immersionbar.ImmersionBar;
import com.jc.base.network.HttpResponseObserver;
import com.jc.base.util.ColorMode;
import com.jc.base.util.EncryptUtils;
import com.jc.base.util.SPUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.fenlerel.rmbook.model.bean.AdBean;
import com.fenlerel.rmbook.model.bean.AdBeanListBean;
import com.fenlerel.rmbook.module.MainActivity;
import com.fenlerel.rmbook.net.FileServer;
import com.fenlerel.rmbook.utils.AdManager;
import com.fenlerel.rmbook.utils.AdSlotName;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class SplashActivity extends AppCompatActivity {
    public static final String TAG = SplashActivity.class.getSimpleName();
    public AdBean adPageBean;
    /**
     * Both names come from the MD5 of the ad URL: a hash h gives "h.jpg" and "h_temp.jpg", and
     * only a download that finished writing is renamed to the complete name.
     */
    public String mFileNameComplete;
    public String mFileNameTemp;
    /**
     * Kept so onDestroy can dispose the download subscription.
     */
    public Disposable disposable;
    /**
     * Static, so it stays set across later SplashActivity instances in the same process; jump
     * reads it together with adPageBean.
     */
    public static boolean isAdPictureOK = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTheme();
        //页面只是被带到前台时直接关闭
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        setContentView(com.fenlerel.rmbook.R.layout.activity_splash);
        if (!SPUtils.getDefault().sharedPreferences.getBoolean("opened_app", false)) { //是否打开过app
            // Posting on a view runs the jump on the main thread after 1500 ms.
            findViewById(com.fenlerel.rmbook.R.id.appIcon).postDelayed(() -> {
                startActivity(new Intent(this, GuidePageActivity.class));
                finish();
            }, 1500);
            return;
        }
        // getAd needs the slot list, so an empty list is loaded first and the ad request waits for
        // the result event.
        if (AdManager.INSTANCE.isAdSlotListNull()) {
            AdManager.INSTANCE.initGetAdSlotList();
            LiveEventBus.get("ad_slot_load_complete", Boolean.class).observe(this, new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean isSuccess) {
                    // The observer removes itself at the first event so a later emission cannot
                    // navigate a second time.
                    LiveEventBus.get("ad_slot_load_complete", Boolean.class).removeObserver(this);
                    if (isSuccess) {
                        getSplashAdData();
                    } else {
                        jump();
                    }
                }
            });
        } else {
            getSplashAdData();
        }
    }

    @Override
    public void onDestroy() {
        if (null != disposable) {
            disposable.dispose();
        }
        super.onDestroy();
    }

    private void getSplashAdData() {
        AdManager.INSTANCE.getAd(null, AdSlotName.START_PAGE, new HttpResponseObserver<AdBeanListBean>() {
            @Override
            public void onSuccess(AdBeanListBean adBeanListBean) {
                // A null response, a null start-page list or an empty one all fall through to
                // jump, which goes to MainActivity because adPageBean is still unset.
                if (adBeanListBean == null || adBeanListBean.getStartPage() == null || adBeanListBean.getStartPage().isEmpty()) {
                    jump();
                    return;
                }
                // Only the first start-page ad is used.
                adPageBean = adBeanListBean.getStartPage().get(0);
                if (adPageBean == null || TextUtils.isEmpty(adPageBean.getUrl())) {
                    jump();
                    return;
                }
                // Hashing the URL gives a stable file name, so the same ad URL reuses the cached
                // image on later launches.
                String md5_fileName = EncryptUtils.md5(adPageBean.getUrl());
                mFileNameComplete = md5_fileName + ".jpg";
                mFileNameTemp = md5_fileName + "_temp.jpg";
                getFile(adPageBean.getUrl());
            }

            @Override
            public void onFailed(int code, String msg) {
                jump();
            }
        });
    }

    private void jump() {
        // The flag says a cached file exists and the bean holds its local path; both are needed
        // for AdActivity to load the image.
        if (isAdPictureOK && adPageBean != null) {
            AdActivity.show(this, adPageBean);
        } else {
            startActivity(new Intent(this, MainActivity.class));
        }
        // Finishing in both branches keeps the splash screen out of the back stack.
        finish();
    }

    /**
     * The two chains differ only in statusBarDarkFont: light status text in night mode, dark text
     * otherwise.
     */
    private void initTheme() {
        (ColorMode.Companion.isNightModeOn(this) ?
                ImmersionBar.with(this)
                        .navigationBarColor(com.fenlerel.rmbook.R.color.white)
                        .navigationBarDarkIcon(true)
                        .statusBarColor(com.fenlerel.rmbook.R.color.transparent)
                        .statusBarDarkFont(false)
                :
                ImmersionBar.with(this)
                        .navigationBarColor(com.fenlerel.rmbook.R.color.white)
                        .navigationBarDarkIcon(true)
                        .statusBarColor(com.fenlerel.rmbook.R.color.transparent)
                        .statusBarDarkFont(true)
        ).fitsSystemWindows(false).init();
    }

    private void getFile(String url) {
        File file = new File(SplashActivity.this.getExternalFilesDir("ad") + File.separator + mFileNameComplete);
        // On a cache hit the bean's url is swapped for the local path and no network request is
        // made.
        if (file.exists()) { //如果存在历史缓存图片 不需要再缓存
            isAdPictureOK = true;
            adPageBean.setUrl(file.getPath());
            jump();
            return;
        }
        OkHttpClient client = new OkHttpClient.Builder().build();

        // Retrofit needs a base URL to build; downloadFromNet receives the ad's full url.
        Retrofit retrofit = new Retrofit.Builder().baseUrl("https://img.reader.example").client(client).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build();
        FileServer fileServer = retrofit.create(FileServer.class);


        Observable<File> observable = fileServer.downloadFromNet(url)
                .subscribeOn(Schedulers.io()).map(new Function<ResponseBody, File>() {
                    @Override
                    public File apply(ResponseBody responseBody) throws Exception {
                        if (downLoadImage(responseBody)) {
                            return new File(SplashActivity.this.getExternalFilesDir("ad") + File.separator + mFileNameTemp);
                        }
                        // RxJava 2 does not accept null from map, so a failed write ends in
                        // onError, which still calls jump without marking the picture ready.
                        return null;
                    }
                });
        // Results arrive on the main thread, where jump can start activities.
        observable.observeOn(AndroidSchedulers.mainThread()).subscribe(new io.reactivex.Observer<File>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            @Override
            public void onNext(File s) {
                // The temp file is renamed to the complete name, and only then is the flag set and
                // the bean pointed at the local file.
                if (s != null) {
                    File file = new File(SplashActivity.this.getExternalFilesDir("ad") + File.separator + mFileNameComplete);
                    s.renameTo(file);
                    isAdPictureOK = true;
                    adPageBean.setUrl(file.getPath());
                }
                jump();
            }

            @Override
            public void onError(Throwable e) {
                // Network or write errors still leave the splash screen through jump.
                jump();
            }

            @Override
            public void onComplete() {
            }
        });
    }

    //从网页上获取数据并保存
    private boolean downLoadImage(ResponseBody body) {
        InputStream inStream = null;
        FileOutputStream outFileStream = null;
        try {
            Log.d("DownloadImage", "Reading and writing file");
            int read;
            inStream = body.byteStream();

            outFileStream = new FileOutputStream(getExternalFilesDir("ad") + File.separator + mFileNameTemp);
            // Copies one byte at a time until read returns -1 at end of stream.
            while ((read = inStream.read()) != -1) {
                outFileStream.write(read);
            }
            inStream.close();
            outFileStream.close();
        } catch (IOException e) {
            Log.d("DownloadImage", e.toString());
            if (null != inStream) {
                try {
                    inStream.close();
                } catch (IOException ioException) {
                    ioException.printStackTrace();
                }
            }
            if (null != outFileStream) {
                try {
                    outFileStream.close();
                } catch (IOException ioException) {
                    ioException.printStackTrace();
                }
            }
            return false;
        }
        return true;
    }
} //当前类的大括号
