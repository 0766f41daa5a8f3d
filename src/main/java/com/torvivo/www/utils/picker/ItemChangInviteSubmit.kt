package com.torvivo.www.utils.picker

import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.ui.base.BaseActivity
import kotlin.jvm.internal.Ref

/**
 * Submit of the change-salesman picker: sends the picked salesman (id, code, name); with none
 * picked it asks for one and keeps the picker open.
 */
class ItemChangInviteSubmit(
    private val newInviterInfo: Ref.ObjectRef<Triple<String, String, String>>,
    private val activity: BaseActivity,
    private val pi: ResConsumeListModel.RetData.Consume
) : () -> Any? {
    override fun invoke(): Any? {
        // The element is only set once a salesman was picked.
        val inviter: Triple<String, String, String>? = newInviterInfo.element
        if (inviter == null) {
            activity.showToast("请选择推销员")
            return false
        }
        return activity.netClient.consumeInviteChange(pi.consumeId, inviter.first, inviter.second, inviter.third)
            .doNet(activity.me)
    }
}
