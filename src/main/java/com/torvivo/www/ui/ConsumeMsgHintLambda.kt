package com.torvivo.www.ui

import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.ui.view.TooltipHelper
import com.torvivo.www.utils.EasyHolder

/**
 * The hint of a room-fee row on the settle screen: shows its charging details beside the hint for
 * three seconds.
 */
class ConsumeMsgHintLambda(
    private val holder: EasyHolder<ResConsumeListModel.RetData.Consume>,
    private val activity: ConsumeSettleActivity,
    private val consume: ResConsumeListModel.RetData.Consume,
) : () -> Unit {
    override fun invoke() {
        TooltipHelper.showTooltipRight(
            holder.getView(R.id.layout_msg_hint),
            R.layout.layout_tooltip_charging, 3000L,
            activity.findViewById<RecyclerView>(R.id.rv_content),
            ChargingTooltipBinder(consume)
        )
    }
}
