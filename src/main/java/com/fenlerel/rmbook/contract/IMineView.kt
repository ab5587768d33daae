/*
 * Declares callbacks for night mode, a new-version flag, a message count that may be null, an
 * unread count, and user info that may be null.
 */
package com.fenlerel.rmbook.contract

import com.fenlerel.rmbook.model.bean.MessageCountBean
import com.fenlerel.rmbook.model.bean.UserInfo

interface IMineView {

    fun onGetNightMode(isNightMode: Boolean)

    fun hasNewVersion(hasNew: Boolean)

    fun hasNewMessage(messageCount: MessageCountBean?)

    fun onUnreadCount(count: Int)

    fun showUserInfo(user: UserInfo?)

}
