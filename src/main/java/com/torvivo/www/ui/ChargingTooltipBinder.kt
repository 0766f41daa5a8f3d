/*
 * Fills the inflated charging tooltip view with a consume entry's room code, rule kind and name,
 * price, effective and paused minutes, and the rule's start and end times. Some view IDs come from
 * the com.saas.xyu R class, the rest from this app's own R.
 */
package com.torvivo.www.ui

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.torvivo.www.R
import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.utils.formatMinutes
import com.torvivo.www.utils.oe

internal class ChargingTooltipBinder(
    private val consume: ResConsumeListModel.RetData.Consume
) : Function1<View, Unit> {
    override fun invoke(view: View) {
        val tvRoomCode = view.findViewById<AppCompatTextView>(R.id.text_room_code)
        val tvRuleName = view.findViewById<AppCompatTextView>(R.id.text_rule_name)
        val tvAmount = view.findViewById<AppCompatTextView>(com.saas.xyu.R.id.text_amount)
        val tvDuration = view.findViewById<AppCompatTextView>(R.id.text_duration)
        val tvPauseDuration = view.findViewById<AppCompatTextView>(R.id.text_pause_duration)
        val tvStartTime = view.findViewById<AppCompatTextView>(com.saas.xyu.R.id.text_start_time)
        val tvEndTime = view.findViewById<AppCompatTextView>(com.saas.xyu.R.id.text_end_time)

        tvRoomCode.text = "计费房间：${consume.roomCode.oe}"
        val rule = consume.chargingRule
        // Only rule type 2 gets the package label; any other type, or a missing rule, gets the
        // time-slot label.
        val isPackage = rule?.type == 2
        tvRuleName.text =
            "${(if (isPackage) "包场" else "时段")}计费：${rule?.typeName.oe}"
        // Two decimals, e.g. a price of 12.5 shows as ¥12.50.
        tvAmount.text = String.format("计费金额：¥%.2f", consume.price)
        // Effective time is total minus paused minutes, e.g. 120 total and 30 paused passes 90
        // minutes to formatMinutes.
        tvDuration.text = "有效时长：${formatMinutes((rule?.totalMinutes.oe - rule?.pauseMinutes.oe).toLong())}"
        tvPauseDuration.text = "暂停时长：${formatMinutes(rule?.pauseMinutes.oe.toLong())}"
        tvStartTime.text = "开始时间：${rule?.startTime}"
        tvEndTime.text = "结束时间：${rule?.endTime}"
    }
}
