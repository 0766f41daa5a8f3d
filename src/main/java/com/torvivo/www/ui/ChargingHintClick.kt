/*
 * Click listener that opens a charging tooltip beside the row's layout_msg_hint view, filled in by
 * ChargingTooltipBinder from the same consume entry.
 */
package com.torvivo.www.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.ui.view.TooltipHelper
import com.torvivo.www.utils.EasyHolder

internal class ChargingHintClick(
    private val holder: EasyHolder<ResConsumeListModel.RetData.Consume>,
    private val activity: ManagerDetailBaseActivity,
    private val consume: ResConsumeListModel.RetData.Consume
) : Function1<View, Unit> {
    override fun invoke(it: View) {
        // Passes 3000L and the room detail RecyclerView to TooltipHelper along with the binder;
        // the RecyclerView is looked up from the activity on each click.
        TooltipHelper.showTooltipRight(
            holder.getView(R.id.layout_msg_hint),
            R.layout.layout_tooltip_charging, 3000L,
            activity.findViewById<RecyclerView>(R.id.room_detail_manager_rv), ChargingTooltipBinder(consume)
        )
    }
}
