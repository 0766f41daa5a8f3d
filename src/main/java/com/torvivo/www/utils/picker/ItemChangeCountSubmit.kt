package com.torvivo.www.utils.picker

import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.ui.view.CounterView

/**
 * Submit of the change-count dialog: sends the counter's value as read at submit time; success
 * refreshes the consume list.
 */
class ItemChangeCountSubmit(
    private val activity: BaseActivity,
    private val pi: ResConsumeListModel.RetData.Consume,
    private val numView: CounterView
) : () -> Any? {
    override fun invoke(): Any? =
        activity.netClient.consumeCountChange(pi.consumeId, numView.count)
            .doNet(activity.me)
}
