package com.torvivo.www.utils.picker

import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.ui.base.BaseActivity
import kotlin.jvm.internal.Ref

/**
 * Submit of the change-clock-type dialog: sends the clock type (1 轮 … 6 买) selected by then for
 * the consume's item; success refreshes the consume list.
 */
class ItemChangClockTypeSubmit(
    private val activity: BaseActivity,
    private val pi: ResConsumeListModel.RetData.Consume,
    private val clockType: Ref.IntRef
) : () -> Any? {
    override fun invoke(): Any? =
        activity.netClient.consumeClockTypeChange(pi.consumeId, clockType.element, pi.itemId)
            .doNet(activity.me)
}
