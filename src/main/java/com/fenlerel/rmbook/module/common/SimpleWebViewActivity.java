/*
 * Shows a web page in a WebView, loading either the URL extra or an AdBean's jump link, which is
 * also reported as an ad click. Toolbar navigation and the back key step back through the page
 * history before they close the screen. When the launcher requests it, a long press on a web image
 * asks for storage permission and saves the image to the gallery. An optional commit menu item
 * passes the user's authorization and refresh token to the page's tabSubmit function, but only
 * while the page shares scheme, host and port with the starting URL. Downloads are handed to an
 * external browser.
 */
package com.fenlerel.rmbook.module.common;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.JsonObject;
import com.gyf.immersionbar.ImmersionBar;
import com.jc.base.mvp.BaseMvpPresenter;
import com.jc.base.util.ToastUtils;
import com.jc.base.widget.AppToolBar;
import com.fenlerel.rmbook.R;
import com.fenlerel.rmbook.base.AppBaseMvpActivity;
import com.fenlerel.rmbook.model.UserModel;
import com.fenlerel.rmbook.model.bean.AdBean;
import com.fenlerel.rmbook.utils.BitmapUtils;
import com.fenlerel.rmbook.utils.DataCollectionUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SimpleWebViewActivity extends AppBaseMvpActivity {

    public static final String TAG = SimpleWebViewActivity.class.getSimpleName();

    /**
     * Intent extra keys read in initView and onCreateOptionsMenu: the page URL, the long-press
     * image-saving flag, the commit-menu flag and the AdBean.
     */
    public static final String KEY_URL = "url",KEY_NEED_SAVE_IMG="key_need_save_img",
            KEY_IS_SHOW_COMMIT_BTN="key_is_show_commit_btn",KEY_AD = "ad";

    public WebView mWebView;

    public AppToolBar mToolbar;

    /**
     * The starting URL from KEY_URL. When the screen is opened with an ad this stays null, so
     * isOnStartOrigin returns false and callJSCommit sends nothing.
     */
    public String mHttpUrl;

    /**
     * The subscription to the storage permission request; onDestroy disposes it so the callback
     * cannot run after the screen is gone.
     */
    public Disposable disposable;

    private void saveImgToGallery(String url){
        // Glide decodes the image URL into a Bitmap, and the toast appears only when BitmapUtils
        // reports a successful save. onLoadCleared has nothing to release because the bitmap is
        // not kept.
        Glide.with(this).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                if (BitmapUtils.saveImageToGallery(SimpleWebViewActivity.this,resource)){
                    ToastUtils.showToast(getString(R.string.qr_code_has_saved));
                }
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {

            }
        });
    }
    /**
     * The image is fetched only when permission is granted and the URL starts with "http", which
     * covers https as well. Any other URL is ignored silently, and a denial shows a toast.
     */
    private void checkPermissions(String data) {
        disposable = new RxPermissions(this)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            if (data.startsWith("http")) {
                                saveImgToGallery(data);
                            }
                        } else {
                            ToastUtils.showToast(getString(R.string.request_permission_gallery_fail_tips));
                        }
                    }
                });
    }

    /**
     * ACTION_VIEW with the browsable category lets an outside browser or app handle the download
     * URL.
     */
    private void downloadByBrowser(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    private void save2Album(Bitmap bmp, String fileName) {
        // The JPEG is written at quality 100 into the public DCIM directory. The media scanner
        // broadcast then makes the new file appear in the gallery.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();

            sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(file)));
            ToastUtils.showToast(getString(R.string.qr_code_has_saved));
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // This closes the stream when an exception skipped the close inside the try.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * 解码逗号后的 base64 图片数据并保存到相册
     */
    private void saveImage(String str) {
        try {
            // For "data:image/png;base64,AAAA" the split gives "AAAA" at index 1. Input with no
            // comma throws and is caught, and bytes that don't decode give a null bitmap, so
            // nothing is saved. The file name comes from the current time in milliseconds.
            byte[] bytes = Base64.decode(str.split(",")[1], Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (bitmap != null) {
                save2Album(bitmap, System.currentTimeMillis() + ".jpg");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void show(Activity activity, String url) {
        // Short forms default both the image-saving flag and the commit flag to false.
        show(activity, url, false, false);
    }

    public static void show(Activity activity, String url, Boolean needSaveImg) {
        show(activity, url, needSaveImg, false);
    }

    public static void show(Activity activity, String url, Boolean needSaveImg, Boolean isShowCommitBtn) {
        Intent intent = new Intent(activity, SimpleWebViewActivity.class);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_NEED_SAVE_IMG,needSaveImg);
        intent.putExtra(KEY_IS_SHOW_COMMIT_BTN,isShowCommitBtn);
        activity.startActivity(intent);
    }

    /**
     * The ad form takes a Context and stores only the AdBean, so initView falls through to the
     * ad's jump link.
     */
    public static void show(Context context, AdBean adBean) {
        Intent intent = new Intent(context, SimpleWebViewActivity.class);
        intent.putExtra(KEY_AD, adBean);
        context.startActivity(intent);
    }

    public void callH5Function(String name){
        // Runs the given script in the page and ignores its return value.
        mWebView.evaluateJavascript(name, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
            }
        });
    }

    public void callJSCommit(){
        // The credentials are sent only to a page on the starting origin. The script becomes
        // javascript:tabSubmit({"authorization":…,"refreshToken":…}) with the JSON inlined.
        if (!isOnStartOrigin(mWebView.getUrl())) {
            return;
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("authorization", UserModel.getInstance().getAuthorization());
        jsonObject.addProperty("refreshToken", UserModel.getInstance().getRefreshToken());
        String event = "javascript:tabSubmit("+jsonObject.toString()+")";
        mWebView.evaluateJavascript(event, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
            }
        });
    }

    private boolean isOnStartOrigin(String url) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(mHttpUrl)) {
            return false;
        }
        Uri current = Uri.parse(url);
        Uri start = Uri.parse(mHttpUrl);
        return current.getScheme() != null && current.getScheme().equalsIgnoreCase(start.getScheme())
                && current.getHost() != null && current.getHost().equalsIgnoreCase(start.getHost())
                && current.getPort() == start.getPort();
    }

    @Override
    public void configToolBar(AppToolBar toolBar) {
        super.configToolBar(toolBar);
        mToolbar = toolBar;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        mToolbar.setTitle("");
        mToolbar.setMiddleTitle("");
        // Navigation walks back through the web history first and closes the screen only when no
        // history is left.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
            }
        });
        ImmersionBar.with(this)
                .statusBarColor(R.color.paleGrey)
                .init();
    }

    /**
     * An empty hook that runs in initView after JavaScript and file access are enabled and before
     * the other settings, so an override can adjust the WebView at that point.
     */
    public void configWebView(final WebView webView) {
    }

    @Override
    public BaseMvpPresenter createPresenter() {
        // No presenter is created; the screen does all its work in the activity itself.
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_simple_webview;
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    public void initView(Bundle savedInstanceState) {
        mWebView = findViewById(com.aikanxiaoshuo.app.R.id.webView);

        WebSettings webSetting = mWebView.getSettings();
        webSetting.setAllowFileAccess(true);
        webSetting.setJavaScriptEnabled(true);

        configWebView(mWebView);

        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        // LOAD_NO_CACHE makes every page load come from the network.
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSetting.setDefaultTextEncodingName("utf-8");
        webSetting.setLoadsImagesAutomatically(true);
        webSetting.setDomStorageEnabled(true);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The toolbar's middle title follows each page's title as it arrives.
                mToolbar.setMiddleTitle(view.getTitle());
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // http and https links load inside this WebView. Any other scheme is swallowed,
                // because both branches return true and cancel the default handling.
                if (url.startsWith("http")) {
                    mWebView.loadUrl(url);
                } else {
                    return true;
                }
                return true;
            }
        });
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                downloadByBrowser(url);
            }
        });

        if (getIntent().getBooleanExtra(KEY_NEED_SAVE_IMG,false)){
            // Long presses on images start the permission-and-save path and consume the press.
            // Anything else returns false, so default handling still applies.
            mWebView.setOnLongClickListener(v -> {
                WebView.HitTestResult result = mWebView.getHitTestResult();
                if (null == result) {
                    return false;
                }

                int type = result.getType();
                if (type == WebView.HitTestResult.IMAGE_TYPE) { // 图片类型
                    checkPermissions(result.getExtra());
                    return true;
                }
                return false;
            });
        }

        // A non-empty URL extra takes priority. Otherwise the ad's jump link is loaded and
        // reported as a click, and with neither the page stays blank.
        mHttpUrl = getIntent().getStringExtra(KEY_URL);
        if (!TextUtils.isEmpty(mHttpUrl)) {
            mWebView.loadUrl(mHttpUrl);
        } else {
            AdBean adBean = (AdBean) getIntent().getSerializableExtra(KEY_AD);
            if (adBean != null && adBean.getJumpData() != null) {
                mWebView.loadUrl(adBean.getJumpData().getJumpParams().getLink());
                List<Integer> list = new ArrayList<>();
                list.add(adBean.getId());
                DataCollectionUtils.clickAds(this, list);
            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false when the flag is off means no options menu is shown.
        if (getIntent().getBooleanExtra(KEY_IS_SHOW_COMMIT_BTN,false)){
            // Inflate the menu; this adds items to the action bar if it is present.
            getMenuInflater().inflate(R.menu.menu_commit, menu);
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // The permission subscription is disposed before teardown and the WebView is destroyed
        // last.
        if (disposable!=null){
            disposable.dispose();
        }
        super.onDestroy();
        mWebView.destroy();
    }

    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back goes back in web history while there is any. Otherwise the default back
            // handling closes the activity.
            if (mWebView.canGoBack()) {
                mWebView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_commit) {
            callJSCommit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // The WebView is paused and resumed together with the activity.
        super.onPause();
        mWebView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mWebView.onResume();
    }
}
