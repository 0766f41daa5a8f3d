/*
 * Runs when the transfer dialog's submit button is pressed: it rejects an empty target with a
 * toast, otherwise it sends the change-room request.
 */
package com.torvivo.www.ui

import com.torvivo.www.utils.isEmpty
import com.torvivo.www.utils.picker.doNet
import kotlin.jvm.internal.Ref

internal class TransferRoomSubmitAction(
    private val targetRoomCode: Ref.ObjectRef<String?>,
    private val activity: HandManagerDetailActivity,
    private val originRoomCode: String
) : (() -> Any?) {
    override fun invoke(): Any? {
        // Returns false when no target is set; otherwise it returns whatever doNet yields, and
        // dismissBy receives that value.
        return if (isEmpty(targetRoomCode.element)) {
            activity.showToast("请选择目标房间")
            false
        } else {
            activity.netClient
                .handCardChangeRoom(
                    activity.handCardInfo?.code,
                    originRoomCode,
                    targetRoomCode.element
                )
                .doNet(activity.me)
        }
    }
}
