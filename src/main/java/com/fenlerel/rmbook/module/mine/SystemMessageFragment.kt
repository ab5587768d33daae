/*
 * Shows system messages as a paged list that can load more, with rows fetched by
 * SystemMessagePresenter. adapterConvert binds each MessageItemBean row. The click listener picks
 * a destination by msgType: a book detail page, a web page or SystemMessageDetailActivity.
 * Afterwards an unread message is reported through the presenter's update and marked read locally,
 * so its row redraws.
 */
package com.fenlerel.rmbook.module.mine

import android.view.LayoutInflater
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jc.base.mvp.smartlist.BaseMvpSmartListFragment
import com.fenlerel.rmbook.R
import com.fenlerel.rmbook.model.bean.MessageItemBean
import com.fenlerel.rmbook.model.bean.MessageUpdate
import com.fenlerel.rmbook.module.bookcity.BookDetailActivity
import com.fenlerel.rmbook.module.common.CommonWebViewActivity

import org.json.JSONException
import org.json.JSONObject

class SystemMessageFragment : BaseMvpSmartListFragment<MessageItemBean, SystemMessagePresenter>() {
    override fun createPresenter() = SystemMessagePresenter()

    override fun getEmptyView() = LayoutInflater.from(attachedActivity).inflate(R.layout.message_empty_view, null)

    override fun initView(viewGroup: View?) {
        super.initView(viewGroup)
        hideToolbar()
    }

    override fun loadData() {

    }

    override fun isEnableLoadMore() = true

    override fun getItemViewId() = R.layout.layout_item_system_message

    override fun adapterConvert(helper: BaseViewHolder?, item: MessageItemBean?) {
        if (helper == null || item == null) {
            return
        }
        helper.setText(R.id.tvTitle, item.title)
            .setText(R.id.tvCreateTime, item.createtime)
            .setText(R.id.tvMessage, item.content).run {
                // Status 1 draws the title and body in charcoalGrey and any other status in steel,
                // so a row changes colour once the click handler moves it from 1 to 2.
                if (item.status != 1)
                    setTextColor(R.id.tvTitle, resources.getColor(R.color.steel))
                        .setTextColor(R.id.tvMessage, resources.getColor(R.color.steel))
                else setTextColor(R.id.tvTitle, resources.getColor(R.color.charcoalGrey))
                    .setTextColor(R.id.tvMessage, resources.getColor(R.color.charcoalGrey))
            }
        // Types 1 and 6 share the book icon, 5 gets the action icon, and 4 or any unlisted type
        // gets the announcement icon.
        when(item.msgType) {
                 1 -> helper.setImageResource(R.id.imageViewAvatar, R.drawable.system_msg_book_icon)
                 4 -> helper.setImageResource(R.id.imageViewAvatar, R.drawable.system_msg_announcement_icon)
                 5 -> helper.setImageResource(R.id.imageViewAvatar, R.drawable.system_msg_action_icon)
                 6 -> helper.setImageResource(R.id.imageViewAvatar, R.drawable.system_msg_book_icon)
                else -> helper.setImageResource(R.id.imageViewAvatar, R.drawable.system_msg_announcement_icon)
            }
    }

    override fun getLayoutManager()= LinearLayoutManager(attachedActivity)
    override fun getItemClickListener(): BaseQuickAdapter.OnItemClickListener? {
        return object : BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<Any?, BaseViewHolder>?, view: View?, position: Int) {
                val bean = adapter?.data?.get(position) as MessageItemBean
                // Only JSONException is caught, so malformed JSON in linkParam skips the
                // navigation but still reaches the read-status update below.
                try {
                    when (bean.msgType) {
                        // Types 1 and 6 read bookId from the JSON in linkParam and open that
                        // book's detail page.
                        1, 6 -> {
                            val bookId = JSONObject(bean.linkParam).optString("bookId")
                            if (bookId != null)
                             BookDetailActivity.show(attachedActivity, bookId)
                        }
                        // Types 2 and 3 open the discussion page with bbsId appended as tid; for
                        // example, bbsId 42 gives the base URL plus "&tid=42", because the base
                        // already has a query.
                        2, 3 -> {
                            val url = "https://m.novelsite.example/book-discuss-detail?type=app"
                            val tid = JSONObject(bean.linkParam).optString("bbsId")
                            val activity = attachedActivity
                            if ("tid".length == 0 || tid.length == 0) {
                                CommonWebViewActivity.show(activity, url)
                            } else {
                                CommonWebViewActivity.show(activity,
                                        if (url.contains("?")) "$url&tid=$tid"
                                        else "$url?tid=$tid")
                            }
                        }
                        // For type 4, a linkParam containing "http" is parsed as JSON and its link
                        // field is opened in the web view; otherwise the message is shown in
                        // SystemMessageDetailActivity.
                        4 -> {
                            if(bean.linkParam.contains("http")) {
                               val url = JSONObject(bean.linkParam).optString("link")
                                CommonWebViewActivity.show(attachedActivity, url)
                            } else {
                               SystemMessageDetailActivity.show(attachedActivity, bean)
                            }
                        }
                        // Type 5 uses linkParam unparsed as the URL.
                        5 -> {
                            CommonWebViewActivity.show(attachedActivity, bean.linkParam)
                        }
                    }
                } catch (e: JSONException) {
                    "\u6d88\u606flink_param\u5b57\u6bb5\u5f02\u5e38\uff1a" + bean.toString()
                }
                // Only messages with status 1 are reported. The local copy is set to 2 so
                // adapterConvert recolours the row without a reload.
                if (bean.status == 1) {
                    presenter.update(MessageUpdate(bean.id, bean.type, 2))
                    bean.status = 2
                    adapter?.notifyDataSetChanged()
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
