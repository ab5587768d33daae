/*
 * Bridges the web view activity and the signed-in user's tokens. It passes the authorization and
 * refresh token into page scripts, writes them as cookies for the reader domain, and stores tokens
 * a page sends back. Tokens are read from UserModel.getInstance() on every call, so each call uses
 * the current login. start() sets the cookies. onLoginSuccess() hands the tokens to the page, then
 * rewrites the cookies and reloads. saveQrCode() asks for storage permission before Glide
 * downloads an image into the gallery.
 */
package com.fenlerel.rmbook.module.common.presenter

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.text.TextUtils
import android.util.Base64
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.ValueCallback

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.gson.JsonObject
import com.jc.base.mvp.BaseMvpPresenter
import com.jc.base.util.ToastUtils
import com.fenlerel.rmbook.R
import com.fenlerel.rmbook.model.UserModel
import com.fenlerel.rmbook.model.bean.TokenBeans
import com.fenlerel.rmbook.module.common.CommonWebViewActivity
import com.fenlerel.rmbook.utils.BitmapUtils
import com.tbruyelle.rxpermissions2.RxPermissions

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

import org.json.JSONException
import org.json.JSONObject

class CommonWebViewActivityPresenter: BaseMvpPresenter<CommonWebViewActivity>() {

    companion object {
        const val TAG = "CommonWebViewActivityPresenter"
    }

    /**
     * Passes both tokens to the page's tabSubmit function. The Gson JsonObject's string form is
     * spliced in unquoted, so the script receives an object literal. The script's return value is
     * discarded.
     */
    fun callJSCommit() {
        val params = JsonObject()
        params.addProperty("authorization", UserModel.getInstance().authorization)
        params.addProperty("refreshToken", UserModel.getInstance().refreshToken)
        val jsStr = "javascript:tabSubmit($params)"
        view.webView.evaluateJavascript(jsStr, ValueCallback {  })
    }

    /**
     * Unlike callJSCommit, the org.json string is wrapped in single quotes, so loginCallback
     * receives a JSON string rather than an object.
     */
    fun onLoginSuccess() {
        val params = JSONObject()
        params.put("authorization", UserModel.getInstance().authorization)
        params.put("refreshToken", UserModel.getInstance().refreshToken)
        val jsStr = "javascript:loginCallback('${params.toString()}')"
        view.webView.evaluateJavascript(jsStr, object : ValueCallback<String> {
            override fun onReceiveValue(value: String?) {
                // The cookies are set inside the callback, after the script has run. This happens
                // before reload, so the reloaded request carries the new tokens.
                setCookie("https://m.reader.example")
                view.webView.reload()
            }
        })
    }

    /**
     * Glide loads the url as a bitmap asynchronously. The toast shows only when BitmapUtils
     * reports a successful save; a failed save shows nothing.
     */
    private fun saveImgToGallery(url: String?) {
        Glide.with(view).asBitmap().load(url).into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                val success = BitmapUtils.saveImageToGallery(view.baseContext, resource)
                if (success) {
                    ToastUtils.showShort(view.getString(R.string.qr_code_has_saved))
                }
            }

            override fun onLoadCleared(placeholder: Drawable?) {}
        })
    }

    private fun save2Album(bitmap: Bitmap, name: String) {
        val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), name)
        var fileOutputStream: FileOutputStream? = null
        try {
            fileOutputStream = FileOutputStream(file)
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)
            fileOutputStream.flush()
            fileOutputStream.close()
            view.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)))
            ToastUtils.showShort(view.getString(R.string.qr_code_has_saved))
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                fileOutputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    private fun saveImage(data: String) {
        try {
            val split = data.split(",".toRegex()).toTypedArray()
            val buffer = Base64.decode(split[1], Base64.DEFAULT)
            val bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.size)
            bitmap?.let {
                val name = "${System.currentTimeMillis()}.jpg"
                save2Album(it, name)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * getString throws JSONException when either key is missing. Tokens are stored only if both
     * are non-empty, with refreshToken going into the bean's refreshToken.
     */
    @Throws(JSONException::class)
    fun refreshToken(tokenJsonStr: String) {
        val jsonObject = JSONObject(tokenJsonStr)
        val authorization = jsonObject.getString("authorization")
        val refreshToken = jsonObject.getString("refreshToken")
        if (!TextUtils.isEmpty(authorization) && !TextUtils.isEmpty(refreshToken)) {
            val tokenBeans = TokenBeans()
            tokenBeans.authorization = authorization
            tokenBeans.refreshToken = refreshToken
            UserModel.getInstance().refreshToken(tokenBeans)
        }
    }

    /**
     * After permission is granted, only strings starting with "http" are saved, and any other data
     * is ignored without a message. A denied permission shows a toast instead.
     */
    fun saveQrCode(data: String) {
        RxPermissions(view).request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe { granted: Boolean ->
                    if (granted) {
                        data.apply {
                            if (this.startsWith("http")) {
                                saveImgToGallery(this)
                            }
                        }
                    } else {
                        ToastUtils.showShort(view.getString(R.string.request_permission_gallery_fail_tips))
                    }
                }
    }

    /**
     * Does nothing unless both tokens are non-empty, so a logged-out state leaves the existing web
     * cookies untouched. Each token becomes its own cookie, scoped to the reader domain and root
     * path, and is set against the given url.
     */
    private fun setCookie(url: String) {
        val authorization = UserModel.getInstance().authorization
        val refreshToken = UserModel.getInstance().refreshToken
        if (!TextUtils.isEmpty(authorization) && !TextUtils.isEmpty(refreshToken)) {
            val cookies = ArrayList<String>()
            cookies.add("authorization=$authorization;Domain=m.reader.example;Path=/")
            cookies.add("refreshToken=$refreshToken;Domain=m.reader.example;Path=/")
            val webCookieManager = CookieManager.getInstance()
            // Turns cookie acceptance on for the app's web views before the tokens are written.
            webCookieManager.setAcceptCookie(true)
            for (cookie in cookies) {
                webCookieManager.setCookie(url, cookie)
            }
            // API 21 and later persist cookies through CookieManager.flush(). Older versions need
            // CookieSyncManager to sync them to storage.
            if (Build.VERSION.SDK_INT >= 21) {
                webCookieManager.flush()
            } else {
                CookieSyncManager.getInstance().sync()
            }
        }
    }

    /**
     * Writes the token cookies at presenter start, so pages loaded afterwards carry the current
     * login.
     */
    override fun start() {
        setCookie("https://m.reader.example")
    }
}
