/*
 * List fragment of interaction messages built on BaseMvpSmartListFragment, which owns the list and
 * paging. HudongMessagePresenter supplies MessageItemBean rows and receives read-status updates.
 * adapterConvert formats each row by message type, and tapping a row routes to its target and
 * marks an unread message as read.
 */
package com.fenlerel.rmbook.module.mine

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.jc.base.mvp.smartlist.BaseMvpSmartListFragment
import com.fenlerel.rmbook.R
import com.fenlerel.rmbook.model.bean.MessageItemBean
import com.fenlerel.rmbook.model.bean.MessageTopicReplyItem
import com.fenlerel.rmbook.model.bean.MessageUpdate

class HudongMessageFragment : BaseMvpSmartListFragment<MessageItemBean, HudongMessagePresenter>() {
	override fun initView(viewGroup: View?) {
		super.initView(viewGroup)
		hideToolbar()
	}

	override fun getItemViewId(): Int {
		return R.layout.layout_item_hudong_message
	}

	override fun createPresenter(): HudongMessagePresenter {
		return HudongMessagePresenter()
	}

	override fun adapterConvert(helper: BaseViewHolder?, item: MessageItemBean?) {
		helper?.let {
			val avatarView = helper.getView<ImageView>(R.id.imageViewAvatar)
			item?.let { itemBean ->
				val options = CircleCrop()
				Glide.with(avatarView).load(itemBean.headImgUrl).transform(options).into(avatarView)
				helper.setText(R.id.tvCreateTime, itemBean.createtime)

				// The reply line is hidden first and shown only for reply types, since a recycled
				// row may still be showing it.
				helper.setGone(R.id.tvReply, false)
				var user = itemBean.title
				var message = itemBean.content
				var subTitle = ""
				var replyMessage = ""
				// Types 2 and 3 carry a JSON reply in content, parsed as MessageTopicReplyItem.
				// The nickname becomes the user, the book name in 《》 the subtitle, toText the
				// message and fromText the reply line.
				if (itemBean.msgType == 2 || itemBean.msgType == 3) {
					val replyItem = Gson().fromJson<MessageTopicReplyItem>(itemBean.content, MessageTopicReplyItem::class.java)
					user = replyItem.nickName
					subTitle = "《${replyItem.bookName}》"
					message = replyItem.toText
					replyMessage = replyItem.fromText
					helper.setGone(R.id.tvReply, true)
				} else if (itemBean.msgType == 1 || itemBean.msgType == 6){
					subTitle = resources.getString(R.string.book_update_point)
					message = itemBean.content
					replyMessage = ""
				}
				helper.setText(R.id.tvUser, user)
						.setText(R.id.tvMessage, message)
						.setText(R.id.tvSubTitle, resources.getString(R.string.format_come_from, subTitle))
						.setText(R.id.tvReply, replyMessage)
						.setGone(R.id.redPoint, false)
			}
		}
	}

	override fun getLayoutManager(): RecyclerView.LayoutManager {
		return LinearLayoutManager(attachedActivity)
	}

	override fun onDestroyView() {
		super.onDestroyView()
	}

	/**
	 * Turns on paging in the base list fragment.
	 */
	override fun isEnableLoadMore(): Boolean {
		return true
	}

	override fun loadData() {
	}

	override fun getEmptyView(): View {
		return LayoutInflater.from(attachedActivity).inflate(R.layout.message_empty_view, null)
	}

	override fun getItemClickListener(): BaseQuickAdapter.OnItemClickListener {
		return object : BaseQuickAdapter.OnItemClickListener {
			override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
				val itemBean = adapter?.data?.get(position) as MessageItemBean
				itemBean.router(attachedActivity)
				// Status 1 marks an unread item. A tapped item with status 1 sends
				// MessageUpdate(id, type, 2) and is set to 2 locally, so the row refreshes without
				// a reload.
				if (itemBean.status == 1) {
					presenter.update(MessageUpdate(itemBean.id, itemBean.type, 2))
					itemBean.status = 2
					adapter?.notifyDataSetChanged()
				}
			}
		}
	}
}
