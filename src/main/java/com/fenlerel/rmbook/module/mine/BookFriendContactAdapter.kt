/*
 * Adapter that shows each contact entry either as a titled image or as a title with a text value,
 * chosen per item by its type. The multi-item base adapter picks one of the layouts registered in
 * init, and convert fills whichever layout was used.
 */
package com.fenlerel.rmbook.module.mine

import android.widget.ImageView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jc.base.widget.brah.GlideUtils
import com.fenlerel.rmbook.R
import com.fenlerel.rmbook.model.bean.BookFriendContactBean

class BookFriendContactAdapter(data: MutableList<BookFriendContactBean>) : BaseMultiItemQuickAdapter<BookFriendContactBean, BaseViewHolder>(data) {

    /**
     * Type 2 maps to the image layout and types 1, 3, 4 and 5 map to the text layout. convert must
     * use the view ids of the same layout.
     */
    init {
        /*此处必须通过addItemType()设置布局对应的type*/
        addItemType(1, R.layout.item_book_friend_content)
        addItemType(2, R.layout.item_book_friend_image)
        addItemType(3, R.layout.item_book_friend_content)
        addItemType(4, R.layout.item_book_friend_content)
        addItemType(5, R.layout.item_book_friend_content)
    }

    override fun convert(helper: BaseViewHolder, item: BookFriendContactBean?) {
        if(null != item){
            // For type 2, content holds the image address handed to GlideUtils; for the other
            // types it is shown as text.
            if(item.type?.toInt() ==2){
                helper.setText(R.id.bookFriendImgTitle, item.name)
                GlideUtils.setImage(helper.getView<ImageView>(R.id.bookFriendImg), item.content)
            } else {
                helper.setText(R.id.bookFriendContentTitle, item.name).setText(R.id.bookFriendValue, item.content)
            }
        } else {
            helper.setText(R.id.bookFriendContentTitle, item?.name).setText(R.id.bookFriendValue, item?.content)

        }
    }
}
