/*
 * Declares callbacks for showing UserInfo, and for gender and avatar update success.
 */
package com.fenlerel.rmbook.contract

import com.fenlerel.rmbook.model.bean.UserInfo

interface ISettingView {
    fun showUserInfo(data: UserInfo)
    fun updateGenderSuccess()
    fun updateAvatarSuccess()
}
