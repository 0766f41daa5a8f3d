/*
 * Flow step that dismisses the dialog for each switch-login result it sees, without checking
 * whether the result succeeded.
 */
package com.torvivo.www.ui.fragment

import com.torvivo.www.net.ext.ResModel
import com.torvivo.www.net.model.ResUserBeanModel
import com.torvivo.www.utils.picker.DialogModel

class DismissOnSwitchSuccess(
    private val dialog: DialogModel
) : suspend (ResModel<ResUserBeanModel>) -> Unit {
    override suspend fun invoke(result: ResModel<ResUserBeanModel>) {
        dialog.dismiss()
    }
}
