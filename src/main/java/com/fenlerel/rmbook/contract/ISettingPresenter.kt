package com.fenlerel.rmbook.contract

interface ISettingPresenter {

    fun getUserInfo()
    /**
     * mImagePath is a path to the chosen image.
     */
    fun upDataUserAvatar(mImagePath: String)
    fun updateUserGender(gender: Int)

}
