/*
 * Declares a hasNewVersion callback carrying an UpdateMessageBean, and a noNewVersion callback
 * that takes no arguments.
 */
package com.fenlerel.rmbook.contract

import com.fenlerel.rmbook.model.bean.UpdateMessageBean

interface IVersionView {
    fun hasNewVersion(bean: UpdateMessageBean)

    fun noNewVersion()
}
