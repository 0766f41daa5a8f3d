/*
 * Shows the charging-rule tooltip for one consume row when its info button is tapped; the tooltip
 * is anchored on the row and filled by ChargingRuleTooltipText.
 */
package com.torvivo.www.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.ui.view.TooltipHelper
import com.torvivo.www.utils.EasyHolder

/**
 * 计费规则信息按钮点击监听（显示计费详情悬浮窗）
 */
class ChargingRuleTooltipClickListener(
    private val holder: EasyHolder<ResConsumeListModel.RetData.Consume>,
    private val activity: ConsumeSettleActivity,
    private val consume: ResConsumeListModel.RetData.Consume,
) : (View) -> Unit {

    override fun invoke(it: View) {
        // The tooltip shows the consume given at construction, not holder.item; the activity's
        // room_detail_manager_rv list is passed along with the anchor view.
        TooltipHelper.showTooltipRight(
            holder.getView(R.id.layout_msg_hint),
            R.layout.layout_tooltip_charging,
            3000L,
            activity.findViewById<RecyclerView>(R.id.room_detail_manager_rv),
            ChargingRuleTooltipText(consume)
        )
    }
}
