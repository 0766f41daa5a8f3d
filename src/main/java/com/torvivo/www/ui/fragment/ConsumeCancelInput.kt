package com.torvivo.www.ui.fragment

import com.torvivo.www.ui.model.TechnicianInfo
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.picker.DialogModel

internal class ConsumeCancelInput(
    val fragment: TechManagerFragment,
    val data: TechnicianInfo,
) : (DialogModel, String) -> Unit {

    /**
     * reason is the text typed into the input dialog and is sent as the third consumeCancel argument.
     * Success only shows a toast.
     */
    override fun invoke(dialogInput: DialogModel, reason: String) {
        fragment.sub(
            fragment.netClient.consumeCancel(
                data.consumeId,
                "",
                reason
            ).dialogProgress(fragment.me)
        ) {
            if (isSuccess(fragment.requireActivity())) {
                fragment.showToast("退单成功")
            }
        }
    }
}
