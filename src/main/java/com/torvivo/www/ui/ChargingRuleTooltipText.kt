/*
 * Fills the charging-rule tooltip layout with one consume's room, rule type and name, price,
 * effective and paused durations, and start and end times.
 */
package com.torvivo.www.ui

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.torvivo.www.R
import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.utils.formatMinutes
import com.torvivo.www.utils.getOe

/**
 * 计费规则悬浮窗内容填充
 */
class ChargingRuleTooltipText(
    private val consume: ResConsumeListModel.RetData.Consume,
) : (View) -> Unit {

    override fun invoke(v: View) {
        val roomCodeView: AppCompatTextView = v.findViewById(R.id.text_room_code)
        val ruleNameView: AppCompatTextView = v.findViewById(R.id.text_rule_name)
        // The amount and time ids come from com.saas.xyu.R and the others from this app's R; each
        // must exist in the tooltip layout.
        val amountView: AppCompatTextView = v.findViewById(com.saas.xyu.R.id.text_amount)
        val durationView: AppCompatTextView = v.findViewById(R.id.text_duration)
        val pauseDurationView: AppCompatTextView = v.findViewById(R.id.text_pause_duration)
        val startTimeView: AppCompatTextView = v.findViewById(com.saas.xyu.R.id.text_start_time)
        val endTimeView: AppCompatTextView = v.findViewById(com.saas.xyu.R.id.text_end_time)
        roomCodeView.text = "计费房间：${consume.roomCode.getOe()}"
        // Type 2 gives 包场; any other type, or a null chargingRule, gives 时段.
        ruleNameView.text = "${if (consume.chargingRule?.type == 2) "包场" else "时段"}计费：${consume.chargingRule?.typeName.getOe()}"
        // Two decimals: a price of 12.5 shows as ¥12.50.
        amountView.text = "计费金额：¥%.2f".format(consume.price)
        //有效时长=总时长-暂停时长
        durationView.text = "有效时长：${formatMinutes((consume.chargingRule?.totalMinutes.getOe() - consume.chargingRule?.pauseMinutes.getOe()).toLong())}"
        pauseDurationView.text = "暂停时长：${formatMinutes(consume.chargingRule?.pauseMinutes.getOe().toLong())}"
        // With a null chargingRule, the template prints the literal null.
        startTimeView.text = "开始时间：${consume.chargingRule?.startTime}"
        endTimeView.text = "结束时间：${consume.chargingRule?.endTime}"

    }
}
