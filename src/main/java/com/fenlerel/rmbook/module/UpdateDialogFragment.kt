/*
 * A dialog that cannot be cancelled shows an update description and lets the user either postpone
 * or download and install the new APK. newInstance puts the UpdateMessageBean into the fragment
 * arguments, and initView reads it back into data once the view exists. Tapping update switches
 * the layout into download mode and calls downloadApk. The download listener callbacks each hop to
 * the UI thread through the activity, update the progress bar and text, and finally launch the
 * system installer on the saved file.
 */
package com.fenlerel.rmbook.module

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.fragment.app.DialogFragment
import com.jc.base.util.AppUtils
import com.jc.base.util.ToastUtils
import com.jc.base.util.Utils
import com.fenlerel.rmbook.R
import com.fenlerel.rmbook.model.bean.UpdateMessageBean
import com.fenlerel.rmbook.net.DownloadListener
import com.fenlerel.rmbook.net.download
import com.fenlerel.rmbook.utils.FileUtils
import java.io.File

class UpdateDialogFragment : DialogFragment() ,View.OnClickListener{

    /**
     * Filled from the arguments in initView, and read later by the click and download code.
     */
    var data:UpdateMessageBean? = null
    /**
     * Called after the dialog closes when the postpone button is pressed. The setter is private,
     * so callers use setNextListener (chainable) or setNextListenerDirect (accepts null).
     */
    var nextListener:View.OnClickListener? = null
        private set


    companion object {
        /**
         * newInstance writes under this key and initView reads from it.
         */
        const val KEY_DATA :String= "data"
        /**
         * The bean travels as a Serializable in the arguments bundle, so it is still there if the
         * framework recreates the fragment.
         */
        fun newInstance( data: UpdateMessageBean) :UpdateDialogFragment{
            val fragment = UpdateDialogFragment()
            val bundle = Bundle()
            bundle.putSerializable(KEY_DATA,data)
            fragment.arguments = bundle
            return fragment
        }
    }

    fun setNextListener(listener:View.OnClickListener):UpdateDialogFragment{
        this.nextListener = listener
        return this
    }

    fun setNextListenerDirect(nextListener: View.OnClickListener?) {
        this.nextListener = nextListener
    }

    /**
     * The title is removed and the window background made transparent so only the inflated layout
     * is drawn. With isCancelable false, back presses and outside touches do not close the dialog.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        isCancelable = false
        return inflater.inflate(R.layout.fragment_update,container)

    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        data = arguments?.get(KEY_DATA) as UpdateMessageBean
        data?.let {

            requireView().findViewById<TextView>(R.id.tvMessage)!!.run {
                text = data!!.updateDescription
            }

            // For a forced update the postpone button is hidden, so only the update path remains.
            if(data!!.isForceUpdate()){
                requireView().findViewById<LinearLayout>(R.id.btnNext)!!.visibility = View.GONE
            }
        }


        requireView().findViewById<LinearLayout>(R.id.btnNext)!!.setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.btnUpdate)!!.setOnClickListener(this)
    }

    /**
     * Matches the clicked view by identity against freshly looked-up views, not by id.
     */
    override fun onClick(v :View?) {
       when(v){
           // Closes the dialog first, then hands the postpone button to the caller's listener.
           requireView().findViewById<LinearLayout>(R.id.btnNext)!! ->{
               dismiss()
               nextListener?.onClick(requireView().findViewById<LinearLayout>(R.id.btnNext)!!)
           }
           // Switches to download mode by hiding both buttons, the message and the link, and
           // showing the progress bar and the download label.
           requireView().findViewById<TextView>(R.id.btnUpdate)!! ->{
               requireView().findViewById<LinearLayout>(R.id.btnNext)!!.visibility = View.GONE
               requireView().findViewById<TextView>(R.id.btnUpdate)!!.visibility = View.GONE
               requireView().findViewById<TextView>(R.id.btnDownload)!!.visibility = View.VISIBLE
               requireView().findViewById<ProgressBar>(R.id.progressBar)!!.visibility = View.VISIBLE
               requireView().findViewById<TextView>(R.id.tvMessage)!!.visibility = View.GONE
               requireView().findViewById<View>(R.id.view_link)!!.visibility = View.GONE
               downloadApk()
           }
       }
    }

     /**
      * The target is book_update.apk in the app's external Downloads directory.
      */
     fun downloadApk(){
         val downloadPath = StringBuilder()
             .append(activity?.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)?.absolutePath)
             .append(File.separatorChar)
             .append("book_update.apk").toString()
        // A file left from an earlier download is deleted so the new one is written fresh.
        if(FileUtils.isFileExists(downloadPath)){
            File(downloadPath).delete()
        }
        data?.let {
            // Each callback posts its work through activity?.runOnUiThread, so nothing runs once
            // the fragment has no activity.
            download(data!!.apkUrl, downloadPath, object : DownloadListener {

                override fun onStart() {
                    activity?.runOnUiThread(Runnable {
                        requireView().findViewById<TextView>(R.id.title)!!.text = resources.getString(
                            R.string.download_updating)
                    })
                }

                // Only a toast is shown; the progress layout stays as it is.
                override fun onFail(errorInfo: String) {
                    activity?.runOnUiThread(Runnable {
                        ToastUtils.show(errorInfo)
                    })
                }

                override fun onFinish(path: String) {
                    activity?.runOnUiThread(Runnable {
                        // The view is gone once the screen rotated or the dialog closed meanwhile.
                        view ?: return@Runnable
                        //apk下载完成，调用系统的安装方法
                        ToastUtils.show(resources.getString(R.string.begin_install))
                        // The update button comes back labelled for install. Tapping it goes
                        // through the update branch of onClick again, which starts downloadApk
                        // anew.
                        requireView().findViewById<TextView>(R.id.btnDownload )!!.run{
                            visibility = View.GONE
                        }
                        requireView().findViewById<TextView>(R.id.btnUpdate )!!.run{
                            visibility = View.VISIBLE
                        }
                        requireView().findViewById<ProgressBar>(R.id.progressBar)!!.run{
                            visibility = View.GONE
                        }
                        requireView().findViewById<TextView>(R.id.btnUpdate )!!.run{
                            text = resources.getString(
                                R.string.click_install)
                        }
                        // Launches the installer only if a non-blank path points to an existing
                        // file.
                        val file =if (AppUtils.isBlank(downloadPath)) null else File(downloadPath)
                        if (file != null && file.exists()) {
                            val app = Utils.getApp()
                            val intent = Intent(Intent.ACTION_VIEW)
                            // 24是安卓7.0
                            val data = if (Build.VERSION.SDK_INT < 24) {
                                Uri.fromFile(file)
                            } else {
                                // From API 24 a content Uri from FileProvider is used, with an
                                // authority built from the package name plus ".utilcode.provider".
                                val authority: String = Utils.getApp().packageName + ".utilcode.provider"
                                val fp = FileProvider.getUriForFile(Utils.getApp(), authority, file)
                                //只有7.0以上才需要这句话
                                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                fp
                            }
                            // Grants read access on the Uri to the app's own package.
                            Utils.getApp().grantUriPermission(
                                    Utils.getApp().packageName,
                                    data,
                                    Intent.FLAG_GRANT_READ_URI_PERMISSION
                            )
                            // The APK MIME type lets the system route the intent to the package
                            // installer.
                            intent.setDataAndType(data, "application/vnd.android.package-archive")
                            // NEW_TASK is added because the intent is started from the application
                            // context rather than an Activity.
                            app.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                        }
                    })


                }

                // The value is used as given for both the bar and the label: 42 sets the progress
                // to 42 and appends "42%" to the download text.
                override fun onProgress(i: Int) {
                    activity?.runOnUiThread(Runnable {
                        // Skips the update when the fragment view no longer exists, as in
                        // onFinish.
                        view ?: return@Runnable
                        Log.e("progress","$i")
                        requireView().findViewById<ProgressBar>(R.id.progressBar)!!.run{
                            progress = i
                        }
                        requireView().findViewById<TextView>(R.id.btnDownload)!!.run{
                            text = resources.getString(R.string.already_download) + "$i%"
                        }
                    })

                }
            })
        }
    }


}
