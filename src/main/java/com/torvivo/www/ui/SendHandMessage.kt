/*
 * Sends a remark for getOe of selHandCode through handMsg under a progress dialog. The response
 * goes to ShowRemarkOnSuccess, which shows the remark only on success.
 */
package com.torvivo.www.ui

import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.picker.DialogModel

internal class SendHandMessage(private val activity: HandManagerDetailActivity) : Function2<DialogModel, String, Unit> {
    override fun invoke(dialogModel: DialogModel, msg: String) {
        activity.sub(activity.netClient.handMsg(getOe(activity.selHandCode), msg).dialogProgress(activity.me), { ShowRemarkOnSuccess(activity, msg)(it) })
    }
}
