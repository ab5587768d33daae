/*
 * Declares one callback receiving a mutable list of BookFriendContactBean.
 */
package com.fenlerel.rmbook.contract

import com.fenlerel.rmbook.model.bean.BookFriendContactBean

interface IJoinUsView {

    fun getJoinUsInfoSuccess(joinInfo: MutableList<BookFriendContactBean>)
}
