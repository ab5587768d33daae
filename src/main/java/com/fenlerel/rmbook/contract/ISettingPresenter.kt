package com.fenlerel.rmbook.contract

interface ISettingPresenter {

    fun getUserInfo()
    /**
     * imagePath is a path to the chosen image.
     */
    fun updateUserAvatar(imagePath: String)
    fun updateUserGender(gender: Int)

}
