/*
 * Lets a logged-in user see and change their nickname, gender and avatar. The screen fills itself
 * from UserInfo objects posted on the "user_info_updated" event bus channel. Row clicks open the
 * nickname editor, a gender sheet or the Boxing image picker. A picked image is compressed on an
 * io thread, a set of Exif tags on the picked file is overwritten, and then the compressed file is
 * shown as a round avatar and passed to the presenter. The presenter's success callbacks end in a
 * toast.
 */
package com.fenlerel.rmbook.module.mine

import android.app.Activity
import android.content.Intent
import android.media.ExifInterface
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Observer
import com.bilibili.boxing.model.BoxingManager
import com.bilibili.boxing.model.config.BoxingConfig
import com.bilibili.boxing.model.entity.BaseMedia
import com.bilibili.boxing.model.entity.impl.ImageMedia
import com.bilibili.boxing.utils.CompressTask
import com.bilibili.boxing.utils.ImageCompressor
import com.bilibili.boxing_impl.ui.BoxingActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.jc.base.util.ToastUtils
import com.jc.base.widget.AppToolBar
import com.jc.base.widget.brah.GlideUtils
import com.jc.base.widget.dialog.IOSBottomSheetDialog
import com.jeremyliao.liveeventbus.LiveEventBus
import com.trello.rxlifecycle3.android.ActivityEvent
import com.fenlerel.rmbook.R
import com.fenlerel.rmbook.base.AppBaseMvpActivity
import com.fenlerel.rmbook.contract.ISettingView
import com.fenlerel.rmbook.model.UserModel
import com.fenlerel.rmbook.model.bean.UserInfo
import com.fenlerel.rmbook.module.mine.presenter.SettingPresenter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_user_setting.*
import java.io.IOException
import java.util.concurrent.ExecutionException

class UserSettingActivity : AppBaseMvpActivity<SettingPresenter>(), ISettingView, View.OnClickListener {
    companion object {
        /**
         * Starts the screen only when UserModel reports a logged-in user; otherwise it shows the
         * need_login toast and nothing is started.
         */
        fun show(activity: Activity) {
            val userModel = UserModel.getInstance()
            if (userModel.isLogin()) {
                activity.startActivity(Intent(activity, UserSettingActivity::class.java))
            } else {
                ToastUtils.show(activity.resources.getString(R.string.need_login))
            }

        }

        const val REQUEST_CODE = 1024
        /**
         * Equals 2048. The picker is started with this code, and it is the only request code that
         * onActivityResult acts on.
         */
        const val COMPRESS_REQUEST_CODE = 1024 shl 1
    }

    override fun createPresenter(): SettingPresenter = SettingPresenter()

    override fun getLayoutId(): Int = R.layout.activity_user_setting

    override fun initView(savedInstanceState: Bundle?) {
        layoutNick.setOnClickListener(this)
        layoutGender.setOnClickListener(this)
        layoutHead.setOnClickListener(this)
        // The default head stays in place until an event brings a non-empty avatar, because
        // showUserInfo only loads an avatar when one is present.
        imgAvatar.setImageResource(R.drawable.user_default_head_icon)

        // This activity is the lifecycle owner, so the observer is tied to its lifecycle; null
        // payloads are ignored.
        LiveEventBus.get("user_info_updated", UserInfo::class.java).observe(this, Observer {
            if (it != null) {
                showUserInfo(it)
            }
        })
    }

    override fun configToolBar(toolBar: AppToolBar) {
        super.configToolBar(toolBar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onClick(v: View?) {
        if (v == layoutNick) {
            // Passes the nickname now on screen, so the editor starts from that text.
            EditNickNameActivity.show(this, tvNick.text.toString())
        } else if (v == layoutGender) {
            showSelectGenderDialog()
        } else if (v == layoutHead) {
            showSelectPic()
        }
    }

    override fun showUserInfo(userInfo: UserInfo) {

        if (!TextUtils.isEmpty(userInfo.avatar)) {
            // The image is cropped to a circle; when avatar is empty, whatever image is already
            // there, such as the default head, is kept.
            Glide.with(this).load(userInfo.avatar).transform(CircleCrop()).into(imgAvatar)
        }

        tvNick.text = userInfo.nickName
        // Maps the stored code to a label: 1 gives men, 2 gives women, and any other value, for
        // example 0, gives unknow.
        val genderRes = userInfo.gender.let {
            when (it) {
                1 -> {
                    R.string.men
                }
                2 -> {
                    R.string.women
                }
                else -> {
                    R.string.unknow
                }
            }
        }
        tvGender.text = resources.getString(genderRes)

    }

    override fun updateGenderSuccess() {
        //显示修改成功
        ToastUtils.show(resources.getString(R.string.modify_success))

    }

    override fun updateAvatarSuccess() {
        ToastUtils.show(resources.getString(R.string.modify_success))

    }

    private fun showSelectGenderDialog() {
        val dialog = IOSBottomSheetDialog(this)
        dialog.init()
        // The back key does not close the sheet, but a touch outside it does.
        dialog.dialog.setCancelable(false)
        dialog.dialog.setCanceledOnTouchOutside(true)
        // The codes sent here, 1 and 2, are the same ones showUserInfo turns back into labels.
        dialog.addItem(
            resources.getString(R.string.men)
        ) { presenter.updateUserGender(1) }
        dialog.addItem(
            resources.getString(R.string.women)
        ) { presenter.updateUserGender(2) }
        dialog.show()
    }


    private fun showSelectPic() {
        selectPic()
    }

    private fun selectPic() {
        // Single-image mode with a camera entry. The config is stored on the BoxingManager
        // instance before the picker is launched.
        val config = BoxingConfig(BoxingConfig.Mode.SINGLE_IMG)
        config.withMediaPlaceHolderRes(R.drawable.ic_boxing_default_image)
        config.needCamera(R.drawable.ic_boxing_camera_white)
        BoxingManager.getInstance().setBoxingConfig(config)
        val intent = Intent()
        intent.setClass(this, BoxingActivity::class.java)
        startActivityForResult(intent, COMPRESS_REQUEST_CODE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker, or a result for any other request code, has no effect.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == COMPRESS_REQUEST_CODE) {
                // Reads the picker's result list under its extra key. Only the first entry is
                // used, and if it is not an ImageMedia nothing more happens.
                val medias = data?.getParcelableArrayListExtra<BaseMedia>("com.bilibili.boxing.Boxing.result")
                medias?.let {


                val imageMedia = medias[0] as? ImageMedia
                //compress
                imageMedia?.let {
                    // Compression runs on Schedulers.io and its result is delivered on the main
                    // thread. bindUntilEvent(DESTROY) ends the subscription when the activity is
                    // destroyed, so the callback does not run against a destroyed screen.
                    Observable.fromCallable {
                    // get() waits for the compression to finish, on an io thread, so the screen
                    // keeps answering. A null future, an interruption or
                    // a task failure all count as false, and then the avatar is neither shown nor
                    // uploaded.
                    try {
                        // The third argument is 1 shl 20, which is 1,048,576.
                        CompressTask.compress(ImageCompressor(this), it, (1 shl 20).toLong())
                    } catch (ie: InterruptedException) {
                        false
                    } catch (ee: ExecutionException) {
                        false
                    }
                    }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe { compressResult ->
                    //remove sensitive Exif
                    if (compressResult) {
                        val srcPath = imageMedia.path
                        if (!TextUtils.isEmpty(srcPath)) {
                            // If the file cannot be opened, exif stays null and the whole tag
                            // rewrite is skipped, but the avatar is still shown and uploaded.
                            var exif: ExifInterface? = null
                            try {
                                exif = ExifInterface(srcPath)
                            } catch (e: IOException) {
                            }
                            exif?.let {
                                // These tag constants exist on the platform ExifInterface only
                                // from API 24, and TAG_DATETIME_DIGITIZED only from API 23, so
                                // older devices skip them.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    it.setAttribute(ExifInterface.TAG_ARTIST, "")
                                    it.setAttribute(ExifInterface.TAG_RESOLUTION_UNIT, "0")
                                    it.setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL, "")
                                    it.setAttribute(ExifInterface.TAG_MAKER_NOTE, "0")
                                }
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    it.setAttribute(ExifInterface.TAG_DATETIME_DIGITIZED, "")
                                }
                                it.setAttribute(ExifInterface.TAG_MAKE, "")
                                it.setAttribute(ExifInterface.TAG_MODEL, "")
                                it.setAttribute(ExifInterface.TAG_ORIENTATION, "0")
                                it.setAttribute(ExifInterface.TAG_DATETIME, "")
                                // A rational tag ignores "", so the place is removed with null.
                                it.setAttribute(ExifInterface.TAG_GPS_LATITUDE, null)
                                it.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, null)
                                it.setAttribute(ExifInterface.TAG_GPS_LATITUDE, null)
                                try {
                                    // Writes the changed tags back to the file at srcPath. A
                                    // failed write is ignored, and the avatar steps below still
                                    // run.
                                    it.saveAttributes()
                                } catch (e: IOException) {
                                }
                            }
                        }
                        // Shows the compressed file at once, with the default head as placeholder,
                        // before the presenter has done anything with it.
                        GlideUtils.setCircleImage(
                            imgAvatar,
                            imageMedia.compressPath,
                            R.drawable.user_default_head_icon
                        )
                        // The presenter gets compressPath, the same file that was just shown, not
                        // the picked file's path.
                        presenter.updateUserAvatar(imagePath = imageMedia.compressPath
                        )



                    }
                    }

                }}
            }

        }
    }


}
