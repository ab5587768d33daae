/*
 * Declares one callback that receives an UpdateMessageBean to show.
 */
package com.fenlerel.rmbook.contract

import com.fenlerel.rmbook.model.bean.UpdateMessageBean

interface IMainActivityView {
    fun showUpdate(updateMessage: UpdateMessageBean)
}
