/*
 * Binds bookshelf entries into a RecyclerView as either a list or a grid, choosing for each entry
 * between a book view, an ad view and an add-entry view by the entry's data type. setNewData
 * copies each incoming list and appends one blank entry at the end. convert then sends every entry
 * to showBookView, showAdView or showAddView, which set visibility on the child views they touch
 * because holders are reused across entry types. In edit mode books show checkboxes, and the
 * selection is a set of book ids shared by the bind code, setChooseAll, setChooseNone and
 * onEditSelect. Each selection change is followed by a full rebind and, if a listener is set,
 * callbacks with the count and whether all books are chosen.
 */
package com.fenlerel.rmbook.module.bookshelf.adapter

import android.annotation.SuppressLint
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jc.base.util.TimeUtils
import com.jc.base.widget.brah.AppViewHolder
import com.jc.base.widget.brah.GlideUtils
import com.fenlerel.bookview.model.bean.CollBookBean
import com.fenlerel.rmbook.R
import com.fenlerel.rmbook.model.bean.AdBean
import com.fenlerel.rmbook.model.bean.BookShelfBean
import java.text.NumberFormat

class BookShelfAdapter : BaseQuickAdapter<BookShelfBean, AppViewHolder> {

    /**
     * When true, books show a checkbox and ads are hidden; it changes only through setEditMode,
     * which rebinds every item.
     */
    private var isEditMode: Boolean = false

    /**
     * Fixed at construction; selects list-style binding (update time, a banner ad at the top, the
     * list add icon) instead of grid-style binding.
     */
    val isListMode: Boolean

    private var chooseChangeListener: ChooseAllOrNoneListener? = null

    /**
     * Holds bookBean._id values of selected books, never ads or the trailing entry; LinkedHashSet
     * keeps selection order and ignores a repeated id.
     */
    private val mSelectedSet: MutableSet<String> = LinkedHashSet<String>()

    constructor(layoutResId: Int, isListMode: Boolean) : super(layoutResId) {
        this.isListMode = isListMode
    }

    /**
     * Sorts a count of minutes into relative-time strings using 60 per hour, 1440 per day, 30-day
     * months (43200) and 360-day years (518400), with truncating division. Example: 3000 minutes
     * falls in the day range, giving 3000 / 1440 = 2 days.
     */
    private fun getToTodayTime(minute: Long): String {
        //时间计算
        val oneHour = 60L
        val oneDay = oneHour * 24L
        val oneMonth = oneDay * 30L
        val oneYear = oneMonth * 12L
        return when {
            (minute < oneHour) -> {
                // Counts of 0 or 1, and any negative count, all use the just string.
                if (minute <= 1) mContext.resources.getString(R.string.just)
                else mContext.resources.getString(R.string.format_minute, minute)
            }
            (minute in oneHour until oneDay) -> {
                val time = minute / oneHour
                mContext.resources.getString(R.string.format_hours, time)
            }
            (minute in oneDay until oneMonth) -> {
                val time = minute / oneDay
                mContext.resources.getString(R.string.format_days, time)
            }
            (minute in oneMonth until oneYear) -> {
                val time = minute / oneMonth
                mContext.resources.getString(R.string.format_months, time)
            }
            (minute >= oneYear) -> {
                val time = minute / oneYear
                mContext.resources.getString(R.string.format_years, time)
            }
            else -> {
                ""
            }
        }
    }

    private fun getToTodayTime(formateTimeStr: String?): String {
        if (formateTimeStr == null) return ""
        // A unit of 60000 ms asks for the span in minutes; the sign is flipped before sorting, so
        // a span that comes back negative for a past time becomes a positive elapsed count.
        val minute = -TimeUtils.getTimeSpanByNow(TimeUtils.string2Millis(formateTimeStr, "yyyy-MM-dd HH:mm:ss"), 60000)
        return getToTodayTime(minute)
    }

    /**
     * Binds a book entry; the same holder may have shown an ad or the add entry before, so each
     * view's visibility is set here.
     */
    private fun showBookView(itemView: ViewHelper, helper: AppViewHolder, bookBean: CollBookBean) {
        itemView.imgCover.setBackgroundResource(R.drawable.book_icon_bg)
        itemView.rootView.visibility = View.VISIBLE
        // Status "0" shows the off-shelf label and hides the new-chapter marker; any other status
        // shows the marker only when new chapters exist.
        if (bookBean.status == "0") {
            itemView.offShelfLab.visibility = View.VISIBLE
            itemView.updateLab.visibility = View.GONE
        } else {
            itemView.offShelfLab.visibility = View.GONE
            itemView.updateLab.visibility = if (bookBean.isHasNewChapter) View.VISIBLE else View.GONE
        }
        if (isListMode) {
            itemView.tvBookLastUpdateTime.visibility = View.VISIBLE
            itemView.tvBookLastUpdateTime.text =
                    if (bookBean.hasCp) {
                        mContext.resources.getString(R.string.finished)
                    } else {
                        mContext.resources.getString(
                            R.string.format_update_to, getToTodayTime(bookBean.updated),
                            bookBean.lastChapter
                        )
                    }
            // Restores the normal item layout in case this holder last showed the top banner ad.
            helper.setGone(R.id.bookItemLay, true)
            helper.setGone(R.id.imgAdLay, false)
        } else {
            itemView.tvBookLastUpdateTime.visibility = View.GONE
        }

        itemView.checkBox.visibility = if (isEditMode) View.VISIBLE else View.GONE

        if (isEditMode) {
            itemView.checkBox.visibility = View.VISIBLE
            // Checked state is read from the selection set, so it survives the rebinds after
            // notifyDataSetChanged.
            itemView.checkBox.isChecked = mSelectedSet.contains(bookBean._id)
        } else {
            itemView.checkBox.visibility = View.GONE
        }

        itemView.tvName.visibility = View.VISIBLE
        itemView.tvName.text = bookBean.title

        itemView.readProgress.visibility = View.VISIBLE
        itemView.readProgress.text =
                if (bookBean.lastRead > 0) {
                    val recordBean = bookBean.recordBean
                    // Once the last chapter is reached, readChapters equals chaptersCount, so the
                    // shown percentage is 100.
                    if ((recordBean.chapter + 1) >= bookBean.chaptersCount) {
                        val readChapters = bookBean.chaptersCount
                        // A book with hasCp shows the read-all string with the chapter count
                        // instead of a percentage; with chaptersCount 0, any non-negative chapter
                        // also lands in this branch.
                        if (bookBean.hasCp) mContext.resources.getString(
                            R.string.format_read_all_and_finish, bookBean.chaptersCount
                        )
                        else mContext.resources.getString(
                            R.string.format_has_read, if ("0.00" ==
                                    NumberFormat.getInstance().apply {
                                        // Formats in the default locale with at most two fraction
                                        // digits; a result equal to "0.00" is shown as "0.01".
                                        maximumFractionDigits = 2
                                    }.format((readChapters.toFloat() / bookBean.chaptersCount) * 100).toString())
                                "0.01"
                            else NumberFormat.getInstance().apply { maximumFractionDigits = 2 }
                                    .format((readChapters.toFloat() / bookBean.chaptersCount) * 100)
                                    .toString()
                        )
                    } else {
                        // recordBean.chapter is used as a zero-based index: chapter 4 of 200 gives
                        // 5 / 200 * 100 = 2.5, shown as 2.5.
                        val readChapters = recordBean.chapter + 1
                        mContext.resources.getString(
                            R.string.format_has_read, if ("0.00" == NumberFormat.getInstance()
                                    .apply { maximumFractionDigits = 2 }.format(
                                            (readChapters.toFloat() / bookBean.chaptersCount) * 100
                                        ).toString()
                            ) "0.01" else NumberFormat.getInstance().apply { maximumFractionDigits = 2 }
                                .format(
                                    (readChapters.toFloat() / bookBean.chaptersCount) * 100
                                ).toString()
                        )
                    }
                } else {
                    mContext.resources.getString(R.string.format_unread_and_chapter, bookBean.chaptersCount)
                }


        helper.setRoundImageWithCatchLocal(R.id.ImgBookCover, bookBean.cover)
    }

    /**
     * Ads never get a checkbox and are hidden entirely in edit mode, so they cannot be selected.
     */
    private fun showAdView(itemView: ViewHelper, helper: AppViewHolder, adBean: AdBean) {
        itemView.imgCover.setBackgroundResource(R.drawable.book_icon_bg)
        if (isListMode) {
            // A style-1 ad at the first position in list mode becomes a banner: the book layout is
            // hidden, the banner layout is shown, and the method returns before the fields below
            // are set.
            if (helper.layoutPosition == 0 && adBean.style == 1) {
                itemView.rootView.visibility = if (isEditMode) View.GONE else View.VISIBLE
                helper.setGone(R.id.bookItemLay, false)
                helper.setGone(R.id.imgAdLay, true)
                GlideUtils.setDefaultBannerRoundImage(
                    helper.getView(R.id.imgAd),
                    adBean.url
                )
                return
            } else {
                itemView.rootView.visibility = if (isEditMode) View.GONE else View.VISIBLE
                // Other list-mode ads reuse the book layout, which undoes any banner swap left on
                // a recycled holder.
                helper.setGone(R.id.bookItemLay, true)
                helper.setGone(R.id.imgAdLay, false)
                // INVISIBLE rather than GONE keeps the label's space in the layout.
                itemView.updateLab.visibility = View.INVISIBLE
                itemView.tvBookLastUpdateTime.visibility = if (isListMode) View.INVISIBLE else View.GONE

            }
        } else {
            itemView.rootView.visibility = if (isEditMode) View.GONE else View.VISIBLE
            itemView.updateLab.visibility = View.INVISIBLE
            itemView.tvBookLastUpdateTime.visibility = if (isListMode) View.INVISIBLE else View.GONE

        }

        itemView.checkBox.visibility = View.GONE

        itemView.offShelfLab.visibility = View.INVISIBLE

        itemView.tvName.visibility = View.VISIBLE
        itemView.tvName.text = adBean.title

        itemView.readProgress.visibility = View.VISIBLE
        itemView.readProgress.text = adBean.desc

        helper.setRoundImageWithCatchLocal(R.id.ImgBookCover, adBean.url)
    }

    /**
     * Context.getDrawable needs API 21, hence the lint suppression.
     */
    @SuppressLint("NewApi")
    private fun showAddView(itemView: ViewHelper) {
        // Only the cover image shows, with the list or grid add icon; the entry stays visible in
        // edit mode and has no checkbox.
        itemView.rootView.visibility = View.VISIBLE
        itemView.tvName.visibility = View.INVISIBLE
        itemView.tvBookLastUpdateTime.visibility = View.INVISIBLE
        itemView.checkBox.visibility = View.GONE
        itemView.readProgress.visibility = View.INVISIBLE
        itemView.updateLab.visibility = View.INVISIBLE
        itemView.offShelfLab.visibility = View.INVISIBLE
        itemView.imgCover.setBackgroundResource(R.color.trans)
        if (isListMode) itemView.imgCover.visibility = View.VISIBLE
        // The icon skips Glide's memory cache, so each bind loads it again.
        Glide.with(mContext).load(
            mContext.getDrawable(
                if (isListMode) R.drawable.list_add
                else R.drawable.add
            )
        ).skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(itemView.imgCover)
    }

    override fun convert(helper: AppViewHolder, item: BookShelfBean?) {
        // Any entry that is neither AD nor ADD, including a null item, is bound as a book, and !!
        // throws if it has no bookBean; an AD entry with no adBean throws the same way.
        when (item?.dataType) {
            BookShelfBean.DATA_TYPE.AD -> showAdView(ViewHelper(helper), helper, item.adBean!!)
            BookShelfBean.DATA_TYPE.ADD -> {
                if (isListMode) {
                    // A recycled holder may still show the first-position banner layout, so it is
                    // hidden first.
                    helper.setGone(R.id.imgAdLay, false)
                }
                showAddView(ViewHelper(helper))
            }
            else -> showBookView(ViewHelper(helper), helper, item?.bookBean!!)
        }
    }


    /**
     * Looks up the item's child views again on each bind.
     */
    inner class ViewHelper(helper: AppViewHolder) {
        val rootView = helper.getView<View>(R.id.rootView)
        val tvName = helper.getView<TextView>(com.aikanxiaoshuo.app.R.id.tvBookName)
        val tvBookLastUpdateTime = helper.getView<TextView>(R.id.tvUpdateTime)
        val imgCover = helper.getView<ImageView>(R.id.ImgBookCover)
        val checkBox = helper.getView<CheckBox>(R.id.checkBox)
        val readProgress = helper.getView<TextView>(R.id.tvReadProgress)
        val updateLab = helper.getView<TextView>(R.id.bookRedPoint)
        val offShelfLab = helper.getView<TextView>(R.id.offShelfLab)
    }

    fun getItemLayout(): Int {
        return mLayoutResId
    }

    /**
     * Goes to the base class directly, so unlike setNewData no trailing entry is appended.
     */
    fun modifyData(data: MutableList<BookShelfBean>) {
        super.setNewData(data)
    }

    /**
     * Rebinds so checkboxes appear or disappear; leaving edit mode also empties the selection
     * without notifying the listener.
     */
    fun setEditMode(mode: Boolean) {
        this.isEditMode = mode
        notifyDataSetChanged()
        if (!isEditMode) {
            clearSelectedBook()
        }
    }

    fun isEditMode(): Boolean {
        return this.isEditMode
    }

    fun setChooseAll() {
        clearSelectedBook()
        // return@forEach skips entries without a bookBean. Example: three books, one ad and the
        // trailing entry give a count of 3.
        mData.forEach {
            getMSelectedSet().add(it.bookBean?._id ?: return@forEach)
        }
        notifyDataSetChanged()
        chooseChangeListener?.onChange(getMSelectedSet().size)
        chooseChangeListener?.onChooseAll()
    }

    fun clearSelectedBook(){
        getMSelectedSet().clear()
    }

    fun onEditSelect(position: Int) {
        // position indexes the whole list, ads and the trailing entry included; an entry without a
        // bookBean changes nothing but still triggers the rebind and callbacks.
        val bookId: String? = mData[position].bookBean?._id
        if (bookId != null && getMSelectedSet().contains(bookId)) {
            getMSelectedSet().remove(bookId)
        } else {
            if (bookId != null) {
                getMSelectedSet().add(bookId)
            }
        }
        notifyDataSetChanged()

        // Only book entries count; ads and the trailing entry appended by setNewData do not.
        if (getMSelectedSet().size == mData.count { it.bookBean != null }) {
            // With no books at all, 0 equals 0, so this fires.
            chooseChangeListener?.onChooseAll()
        } else {
            // Fires whenever not every book is selected, even if some are: 2 of 3 selected calls
            // onChooseNoneAll(0), then onChange(2).
            chooseChangeListener?.onChooseNoneAll(0)
        }
        chooseChangeListener?.onChange(getMSelectedSet().size)
    }

    fun setChooseNone() {
        clearSelectedBook()
        notifyDataSetChanged()
        chooseChangeListener?.onChange(0)
        chooseChangeListener?.onChooseNoneAll(0)
    }

    fun setChooseChangeListener(chooseChangeListener: ChooseAllOrNoneListener?) {
        this.chooseChangeListener = chooseChangeListener
    }

    fun getChooseChangeListener(): ChooseAllOrNoneListener? {
        return this.chooseChangeListener
    }

    /**
     * Returns the live set, not a copy; changes made by callers show up as checkbox state on the
     * next bind.
     */
    fun getMSelectedSet(): MutableSet<String> {
        return mSelectedSet
    }

    /**
     * The caller's list is copied, not modified, and one default BookShelfBean is appended, so two
     * books become three entries; a null list gives an empty list with no trailing entry.
     */
    override fun setNewData(data: MutableList<BookShelfBean>?) {
        val newData: MutableList<BookShelfBean> = mutableListOf()
        data?.let {
            newData.addAll(it)
            newData.add(BookShelfBean())
        }
        super.setNewData(newData)
    }


    /**
     * Returns a copy of the entries without the trailing ADD entry; the adapter's own list is left
     * as it is. Returns null when the list is empty.
     */
    fun getRealData(): MutableList<BookShelfBean>? {
        if (mData.isEmpty()) return null
        return mData.filter { it.dataType != BookShelfBean.DATA_TYPE.ADD }.toMutableList()
    }

}
