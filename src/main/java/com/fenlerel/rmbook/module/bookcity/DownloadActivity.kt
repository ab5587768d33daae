/*
 * Takes a shelf book through the intent, builds the presenter for its id and lists the presenter's
 * chapter packs in an adapter that tracks which packs are chosen. Choosing rows or using the
 * choose-all label updates the start button's count. Starting a download records the pack total,
 * adds the book to the shelf and hands the chosen packs to the presenter. Progress comes back
 * through onDownloadStatusListener, which moves to the UI thread and counts finished packs until
 * downFinish resets the buttons. The only result code set is RESULT_CODE_ALL_DOWNLOADED, and it is
 * set once every pack is cached.
 */
package com.fenlerel.rmbook.module.bookcity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jc.base.util.ToastUtils
import com.fenlerel.bookview.model.bean.CollBookBean
import com.fenlerel.rmbook.R
import com.fenlerel.rmbook.base.AppBaseMvpActivity
import com.fenlerel.rmbook.contract.IDownloadView
import com.fenlerel.rmbook.module.bookcity.adapter.DownloadAdapter
import com.fenlerel.rmbook.module.bookcity.download.ChapterSet
import com.fenlerel.rmbook.module.bookcity.download.OnDownloadStatusListener
import com.fenlerel.rmbook.module.bookcity.presenter.DownloadPresenter
import com.fenlerel.rmbook.module.bookshelf.adapter.ChooseAllOrNoneListener

/**
 * Chapters of a book in packs of DownloadPresenter.CHAPTER_COUNT_PEAR_PACKAGE: cached packs are
 * marked, the chosen ones are downloaded with their progress shown.
 */
class DownloadActivity : AppBaseMvpActivity<DownloadPresenter>(), IDownloadView {

    companion object {
        const val KEY_COLL_BOOK = "coll_book"
        /**
         * This request code is passed by showForResult, and RESULT_CODE_ALL_DOWNLOADED is the
         * result code set when every pack is cached.
         */
        const val REQUEST_CODE_DOWNLOAD = 1001
        const val RESULT_CODE_ALL_DOWNLOADED = 10001

        fun show(activity: Activity, collBookBean: CollBookBean) {
            activity.startActivity(createIntent(activity, collBookBean))
        }

        fun showForResult(activity: Activity, collBookBean: CollBookBean) {
            activity.startActivityForResult(createIntent(activity, collBookBean), REQUEST_CODE_DOWNLOAD)
        }

        private fun createIntent(activity: Activity, collBookBean: CollBookBean) =
            Intent(activity, DownloadActivity::class.java).putExtra(KEY_COLL_BOOK, collBookBean)
    }

    /**
     * The !! throws on first use if the intent lacks the book extra.
     */
    private val collBookBean by lazy { intent.getParcelableExtra<CollBookBean>(KEY_COLL_BOOK)!! }

    private val mAdapter by lazy { DownloadAdapter(R.layout.adapter_download_item) }

    private lateinit var tvChooseAll: TextView
    private lateinit var btnStartDownload: TextView

    /** packs of the running download, for its progress */
    private var downloadTotal = 0
    private var downloadDone = 0

    var onDownloadStatusListener: OnDownloadStatusListener? = null

    override fun getLayoutId() = R.layout.activity_download

    override fun createPresenter() = DownloadPresenter(collBookBean._id)

    override fun initView(savedInstanceState: Bundle?) {
        val recyclerView = findViewById<RecyclerView>(R.id.downloadRecyclerView)
        tvChooseAll = findViewById(R.id.tvChooseAll)
        btnStartDownload = findViewById(R.id.btnStartDownload)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mAdapter
        // A tap on a row goes to the adapter's choice handling, and the listener below turns each
        // change into the button text.
        mAdapter.setOnItemClickListener { _, _, position -> mAdapter.chooseAtPosition(position) }
        mAdapter.chooseChangeListener = object : ChooseAllOrNoneListener {
            override fun onChange(currentNum: Int) {
                showChosen(currentNum)
            }

            override fun onChooseAll() {
                tvChooseAll.setText(R.string.bookcity_choose_none)
                showChosen(mAdapter.getChoosedPackage().size)
            }

            override fun onChooseNoneAll(currentNum: Int) {
                tvChooseAll.setText(R.string.bookcity_choose_all)
                showChosen(currentNum)
            }
        }
        tvChooseAll.setOnClickListener {
            // The label acts as a toggle. When at least one pack is still undownloaded and all of
            // those are chosen, it clears the choice; otherwise it chooses all. For example, 5
            // undownloaded with 5 chosen clears the choice, while 5 with 3 chosen chooses all.
            // With 0 undownloaded it calls chooseAll.
            if (mAdapter.getUnDownloadPackageSize() > 0
                && mAdapter.getChoosedPackage().size == mAdapter.getUnDownloadPackageSize()
            ) mAdapter.chooseNone() else mAdapter.chooseAll()
        }
        btnStartDownload.setOnClickListener { startDownload() }
        // The download manager calls back on its worker thread; the screen is updated on the UI
        // thread.
        onDownloadStatusListener = object : OnDownloadStatusListener {
            override fun onOneChapterSetDownloadSuccess(position: Int) {
                // Each finished pack is reported by its row position, which positionIsDownloadOk
                // uses to untick that row.
                runOnUiThread { positionIsDownloadOk(position) }
            }

            override fun onOneChapterSetDownloadFailed(position: Int, errorMessage: String?) {
                runOnUiThread {
                    ToastUtils.show(errorMessage ?: getString(R.string.bookcity_download_failed))
                    // A failed pack ends the run as cancelled, so the button goes back to counting
                    // the chosen packs rather than showing the all-downloaded label.
                    downFinish(true)
                }
            }

            override fun onAllChapterSetDownloadFinish(isAllDownloaded: Boolean) {
                runOnUiThread {
                    // The result is set from the flag passed in, before the buttons are updated by
                    // downFinish.
                    if (isAllDownloaded) setResult(RESULT_CODE_ALL_DOWNLOADED)
                    downFinish(false)
                }
            }
        }
    }

    private fun startDownload() {
        val chosen = mAdapter.getChoosedPackage()
        // Nothing starts with an empty choice or while the presenter's manager is already
        // downloading. A null manager counts as not downloading.
        if (chosen.isEmpty() || presenter.downloadManager?.isDownloading == true) return
        downloadTotal = chosen.size
        downloadDone = 0
        btnStartDownload.isEnabled = false
        // The button is disabled for the run and shows the done and total counts, starting at 0 of
        // 4 for four packs.
        btnStartDownload.text = getString(R.string.bookcity_format_progress, downloadDone, downloadTotal)
        presenter.addToBookShelf(collBookBean)
        // A copy of the chosen list is passed, so later choice changes in the adapter do not alter
        // the list the download works from.
        presenter.download(chosen.toMutableList())
    }

    private fun showChosen(count: Int) {
        btnStartDownload.text = getString(R.string.bookcity_format_chosen, count)
        // A count of zero disables the button, so an empty choice cannot be started from here.
        btnStartDownload.isEnabled = count > 0
    }

    override fun showChapters(data: MutableList<ChapterSet>) {
        mAdapter.setNewData(data)
        // When every pack is already cached, the result is set at once and both controls are
        // disabled, so nothing can be chosen or started.
        if (mAdapter.isAllDownload()) {
            setResult(RESULT_CODE_ALL_DOWNLOADED)
            tvChooseAll.isEnabled = false
            btnStartDownload.setText(R.string.bookcity_all_downloaded)
            btnStartDownload.isEnabled = false
        } else {
            showChosen(0)
        }
    }

    override fun positionIsDownloadOk(i: Int) {
        // The finished pack is unticked so that getChoosedPackage no longer returns it. Then only
        // its row is redrawn and the counter advances; after the second of four packs the button
        // shows 2 of 4.
        mAdapter.data[i].choose = false
        mAdapter.notifyItemChanged(i)
        downloadDone++
        btnStartDownload.text = getString(R.string.bookcity_format_progress, downloadDone, downloadTotal)
    }

    override fun downFinish(isCancel: Boolean) {
        // The whole list is redrawn because rows changed during the run.
        mAdapter.notifyDataSetChanged()
        // Only a run that was not cancelled can reach the all-downloaded state. A cancelled run,
        // or one that leaves packs behind, goes to showChosen with whatever is still chosen, which
        // re-enables the button when that is more than zero.
        if (!isCancel && mAdapter.isAllDownload()) {
            btnStartDownload.setText(R.string.bookcity_all_downloaded)
            btnStartDownload.isEnabled = false
            tvChooseAll.isEnabled = false
        } else {
            showChosen(mAdapter.getChoosedPackage().size)
        }
    }

    override fun onDestroy() {
        // A later visit binds its own listener to the manager that keeps downloading.
        presenter.downloadManager?.removeOnDownloadStatusListener()
        super.onDestroy()
    }
}
