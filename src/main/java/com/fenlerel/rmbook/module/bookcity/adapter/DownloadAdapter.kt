/*
 * Shows ChapterSet packages with a radio button each, keeps their choose flags and reports each
 * selection change to chooseChangeListener. Downloaded sets show a downloaded label instead,
 * cannot be toggled, and are left out of getChoosedPackage, so "all chosen" means every
 * undownloaded set is chosen.
 */
package com.fenlerel.rmbook.module.bookcity.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.jc.base.widget.brah.AppViewHolder
import com.fenlerel.rmbook.R
import com.fenlerel.rmbook.module.bookcity.download.ChapterSet
import com.fenlerel.rmbook.module.bookshelf.adapter.ChooseAllOrNoneListener

class DownloadAdapter(layoutId: Int) :
    BaseQuickAdapter<ChapterSet, AppViewHolder>(layoutId) {


    var chooseChangeListener: ChooseAllOrNoneListener? = null


    /**
     * This flags downloaded sets too. If no undownloaded set exists, the listener gets
     * onChooseNoneAll(0) and the list is not redrawn.
     */
    fun chooseAll() {
        for (i in mData) {
            i.choose = true
        }
        if (getChoosedPackage().isEmpty()) {
            chooseChangeListener?.onChooseNoneAll(0)
        } else {
            chooseChangeListener?.onChooseAll()
            notifyDataSetChanged()
        }
    }

    /**
     * pos must be a valid index into mData. Example: with 4 undownloaded sets, a toggle that
     * leaves 3 chosen fires onChooseNoneAll(3), and one that leaves 4 chosen fires onChooseAll.
     */
    fun chooseAtPosition(pos: Int) {
        //如果已经存在，不允许点击
        if (mData[pos].isDownload) return

        val oldChoose = mData[pos].choose
        mData[pos].choose = !oldChoose
        notifyDataSetChanged()

        val chooseCount = getChoosedPackage().size
        if (chooseCount == getUnDownloadPackageSize()) {
            chooseChangeListener?.onChooseAll()
        } else {
            chooseChangeListener?.onChooseNoneAll(chooseCount)
        }
    }


    fun chooseNone() {
        for (i in mData) {
            i.choose = false
        }
        chooseChangeListener?.onChooseNoneAll(0)
        notifyDataSetChanged()
    }

    override fun convert(helper: AppViewHolder, item: ChapterSet?) {
        item?.let {
            helper.setText(com.aikanxiaoshuo.app.R.id.tvTitle, item.title)
                .setChecked(R.id.radioBtn, item.choose)
                .setGone(R.id.tvDownloaded, item.isDownload)
                .setGone(R.id.radioBtn, !item.isDownload)
        }
    }

    /**
     * The isDownload check is needed because chooseAll also flags downloaded sets. The result is a
     * new list in adapter order.
     */
    fun getChoosedPackage(): List<ChapterSet> {
        val list = ArrayList<ChapterSet>()

        for (i in mData) {
            if (i.choose && !i.isDownload) {
                list.add(i)
            }
        }
        //去掉不能选的

        return list
    }

    fun getUnDownloadPackageSize(): Int {

        val list = ArrayList<ChapterSet>()

        for (i in mData) {
            if (i.isDownload.not()) {
                list.add(i)
            }
        }

        return list.size
    }

    /**
     * Returns true for an empty list.
     */
    fun isAllDownload() = mData.all { it.isDownload }


}
