/*
 * Shows a list of contact entries and runs a different action for each entry's type: copy its
 * text, save a QR image, open a chat or group link, or open a web link. The presenter delivers the
 * list through getJoinUsInfoSuccess, which builds the adapter and wires the RecyclerView, so the
 * list appears only once that callback runs. Each action that starts another app falls back to
 * copying its text when startActivity throws. Saving an image goes through a dialog, a storage
 * permission request, a Glide bitmap load and a gallery save. The permission subscription is kept
 * in disposable so that onDestroy can dispose it.
 */
package com.fenlerel.rmbook.module.mine

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.jc.base.util.ToastUtils
import com.jc.base.widget.AppToolBar
import com.fenlerel.rmbook.R
import com.fenlerel.rmbook.base.AppBaseMvpActivity
import com.fenlerel.rmbook.contract.IJoinUsView
import com.fenlerel.rmbook.model.bean.BookFriendContactBean
import com.fenlerel.rmbook.module.mine.presenter.JoinUsPresenter
import com.fenlerel.rmbook.utils.BitmapUtils
import com.fenlerel.rmbook.views.BookAlertDialog
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.disposables.Disposable

class JoinUsActivity : AppBaseMvpActivity<JoinUsPresenter>(), IJoinUsView {

    /**
     * Holds the most recent permission subscription. Each checkPermissions call replaces it, and
     * onDestroy disposes it.
     */
    var disposable : Disposable?  = null

    companion object {
        fun show(activity: Activity) {
            activity.startActivity(Intent(activity, JoinUsActivity::class.java))
        }

        const val TAG = "JoinUsActivity"
    }

    override fun configToolBar(toolBar: AppToolBar?) {
        super.configToolBar(toolBar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_join_us
    }

    override fun createPresenter(): JoinUsPresenter {
        return JoinUsPresenter()
    }

    override fun initView(savedInstanceState: Bundle?) {
    }

    /**
     * type is parsed as an int. For example, type "4" calls joinQQGroup with content as the
     * fallback text and jump_data.value as the key. Any number outside 1 to 5 copies content.
     */
    override fun getJoinUsInfoSuccess(contactList: MutableList<BookFriendContactBean>) {
        adapter = BookFriendContactAdapter(contactList)
        adapter.setOnItemClickListener { _, _, position ->
            contactList[position].let {
                when (it.type.toInt()) {
                    1 -> copyContent(it.content)
                    2 -> showSaveImgDialog(it.content)
                    3 -> chatQQ(it.content)
                    4 -> joinQQGroup(it.content, it.jump_data.value)
                    5 -> jumpSysBrowser(it.content)
                    else -> copyContent(it.content)
                }
            }
        }
        val layoutManager = LinearLayoutManager(this@JoinUsActivity, RecyclerView.VERTICAL, false)
        this.findViewById<RecyclerView>(R.id.bookFriendRecyclerview).layoutManager = layoutManager
        this.findViewById<RecyclerView>(R.id.bookFriendRecyclerview).adapter  = adapter
    }

    /**
     * Assigned only in getJoinUsInfoSuccess, and the item click listener set up there is the only
     * code that reads it afterwards.
     */
    lateinit var adapter: BookFriendContactAdapter

    /**
     * Confirm starts the permission check before dismissing the dialog. Cancel only dismisses it.
     */
    private fun showSaveImgDialog(url : String) {
        BookAlertDialog.Builder(this)
            .setTitle(resources.getString(R.string.is_save_qrcode_to_gallery))
            .setMessage(resources.getString(R.string.scan_can_join_in))
            .setPositive(resources.getString(R.string.confirm), object :
                BookAlertDialog.BookDialogOnclickListener {
                override fun onClickListener(dialog: Dialog) {
                    checkPermissions(url)
                    dialog.dismiss()
                }
            })
            .setNegative(resources.getString(R.string.cancel), object : BookAlertDialog.BookDialogOnclickListener {
                override fun onClickListener(dialog: Dialog) {
                    dialog.dismiss()
                }
            })
            .create()
            .show()
    }

    /**
     * Puts the number into the uin parameter of the chat URI. If starting it throws, the number is
     * copied instead.
     */
    private fun chatQQ(qq: String) {
        try {
            val qqStr =
                "mqqwpa://im/chat?chat_type=wpa&uin=$qq"
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(qqStr))
            startActivity(intent)
        } catch (e: Exception) {
            copyContent(qq)
        }
    }

    @Suppress("DEPRECATION")
    private fun saveImgToGallery(url:String) {
        // The image is saved from onResourceReady. The success toast shows only when
        // saveImageToGallery returns true, so a failed load or a failed save shows nothing.
        Glide.with(this@JoinUsActivity).asBitmap().load(url).into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                if (BitmapUtils.saveImageToGallery(this@JoinUsActivity, resource)) {
                    ToastUtils.show(resources.getString(R.string.scan_qr_join))
                }
            }

            // The bitmap is not kept after saving, so there is nothing to release here.
            override fun onLoadCleared(placeholder: Drawable?) {

            }
        })
    }

    /**
     * Null or empty content does nothing and shows no toast.
     */
    private fun copyContent(content: String?) {
        if (!TextUtils.isEmpty(content)) {
            val clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // strip leading and trailing whitespace
            var start = 0
            var end = content!!.length - 1
            var isFirstChar = true
            // Advances start past leading chars <= ' ' (this includes control chars), then moves
            // end back past trailing ones. For "  ab " (length 5), start goes 0 to 2 and end goes
            // 4 to 3, so "ab" is copied. An all-whitespace string ends with start past end and
            // copies "".
            while (start <= end) {
                val current = if (isFirstChar) content[start] else content[end]
                val condition = current <= ' '
                if (isFirstChar) {
                    if (!condition) {
                        isFirstChar = false
                    } else {
                        start++
                    }
                } else {
                    if (!condition) {
                        break
                    } else {
                        end--
                    }
                }
            }
            // subSequence excludes its end index, hence end + 1.
            clipboardManager.setPrimaryClip(ClipData.newPlainText(null, content.subSequence(start, end + 1).toString()))
            ToastUtils.show(resources.getString(R.string.copy_success))
        }
    }

    @Suppress("SpellCheckingInspection")
    private fun joinQQGroup(groupQQ: String, key: String) {
        val intent = Intent()
        val data = StringBuilder()
        data.append("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D").append(key)
        intent.data = Uri.parse(data.toString())
        try {
            startActivity(intent)
        } catch (e: Exception) {
            copyContent(groupQQ)
        }
    }

    private fun jumpSysBrowser(link: String) {
        try {
            val intent = Intent()
            intent.action = "android.intent.action.VIEW"
            val content = Uri.parse(link)
            intent.data = content
            // Shows a chooser instead of opening the link directly. If starting it throws, the
            // link is copied.
            startActivity(Intent.createChooser(intent, "请选择浏览器"))
        } catch (e: Exception) {
            copyContent(link)
        }
    }

    private fun checkPermissions(url: String) {
        // Emits true when the storage permission is granted, which then starts the save. A denial
        // shows a toast and saves nothing.
        disposable = RxPermissions(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe {
            if (it) {
                Log.i(TAG, "允许权限")
                saveImgToGallery(url)
            } else {
                ToastUtils.show(getString(R.string.request_permission_gallery_fail_tips))
            }
        }
    }

    /**
     * Disposes the pending permission subscription before the base teardown, so its callback does
     * not run after destruction.
     */
    override fun onDestroy() {
        disposable?.dispose()
        super.onDestroy()
    }
}
