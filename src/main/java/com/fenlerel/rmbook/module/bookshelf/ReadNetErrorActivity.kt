/*
 * A retry screen for a chapter that failed to load. Tapping the refresh tip asks the presenter to
 * reload the chapter using ids taken from the launch intent. The presenter answers through
 * reloadChapterDataSuccess or reloadChapterDataFailed. On success a flag is set and finish reopens
 * the reader with the book bean. On failure a toast is shown and the screen stays open. The show
 * helper writes the extras under the same keys that initView reads.
 */
package com.fenlerel.rmbook.module.bookshelf

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import com.jc.base.util.ToastUtils
import com.jc.base.widget.AppToolBar
import com.fenlerel.bookview.model.bean.CollBookBean
import com.fenlerel.rmbook.R
import com.fenlerel.rmbook.base.AppBaseMvpActivity
import com.fenlerel.rmbook.contract.IReadNetErrorView
import com.fenlerel.rmbook.module.bookshelf.presenter.ReadNetErrorPresenter

class ReadNetErrorActivity : AppBaseMvpActivity<ReadNetErrorPresenter>(), IReadNetErrorView {

    /**
     * Set only by a successful reload. Closing any other way skips reopening the reader.
     */
    private var isLoadSuccess = false

    private var collectBean: CollBookBean? = null

    override fun createPresenter(): ReadNetErrorPresenter {
        return ReadNetErrorPresenter()
    }

    companion object {
        fun show(
            activity: Activity, bookId: String, chapterTitle: String, chapterId: String,
            collectBean: CollBookBean
        ) {
            val intent = Intent(activity, ReadNetErrorActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            intent.putExtra("bookId", bookId)
            intent.putExtra("chapterTitle", chapterTitle)
            intent.putExtra("chapterId", chapterId)
            intent.putExtra("collectBean", collectBean)
            activity.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_common_error_layout
    }

    override fun initView(savedInstanceState: Bundle?) {

        val bookId = intent.getStringExtra("bookId")
        val chapterTitle = intent.getStringExtra("chapterTitle")
        val chapterId = intent.getStringExtra("chapterId")

        // May be null if the extra is missing. Finish then just closes without reopening the
        // reader.
        collectBean = intent.getParcelableExtra<CollBookBean>("collectBean")

        val tvRefreshTips = findViewById<TextView>(R.id.tvRefreshTips)
        tvRefreshTips.setOnClickListener {
            // The extras are passed as read, so any of them may be null.
            presenter.reloadChapterData(bookId, chapterTitle, chapterId)
        }
    }


    override fun finish() {
        // After a successful reload, reopen the reader for the book
        if (isLoadSuccess) {
            collectBean?.let { ReadActivity.startActivity(this, it) }
        }
        super.finish()
    }

    override fun reloadChapterDataSuccess() {
        isLoadSuccess = true
        // The flag must be set before finish, because the finish override checks it.
        finish()
    }

    override fun reloadChapterDataFailed() {
        // The activity stays open so the user can tap retry again.
        ToastUtils.show(resources.getString(R.string.get_chapters_failed))
    }

    override fun configToolBar(toolBar: AppToolBar) {
        super.configToolBar(toolBar)
        val ab = this.supportActionBar
        ab?.setDisplayHomeAsUpEnabled(true)
    }
}
