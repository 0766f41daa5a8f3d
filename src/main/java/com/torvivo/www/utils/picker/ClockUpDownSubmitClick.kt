/*
 * Sends the clock-up or clock-down request for a consume record when submit is tapped, with up
 * choosing which one.
 */
package com.torvivo.www.utils.picker

import android.view.View
import android.widget.EditText
import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.net.model.isHandPlate
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.ui.model.TechnicianClockInfo
import com.torvivo.www.utils.getStr

internal class ClockUpDownSubmitClick(private val thisItemClockUpDown: BaseActivity,
                                     private val et: EditText,
                                     private val up: Boolean,
                                     private val pi: ResConsumeListModel.RetData.Consume,
                                     private val dialogCustom: DialogModel) : (View) -> Unit {
    override fun invoke(thisOnClick: View) {
        // In hand-plate mode an empty hand number stops with a toast before any request. Outside
        // that mode an empty field passes, and its text is still sent as handCardCode.
        if (thisItemClockUpDown.isHandPlate()) {
            if (et.text.length == 0) {
                thisItemClockUpDown.showToast("请输入手牌号")
                return
            }
        }
        if (up)
            // Built from pi's current fields, including the itemCode, salesCode and salesName that
            // ClockUpDownItemPicked and ClockUpDownHandHandler may have written. A missing
            // clockType is sent as 1.
            thisItemClockUpDown.netClient.clockUp(TechnicianClockInfo().apply {
                roomCode = pi.roomCode
                isNotice = false
                itemCode = pi.itemCode
                clockType = pi.clockType ?: 1
                consumeId = pi.consumeId
                handCardCode = et.text.getStr()
                techCode = pi.techCode
                salesCode = pi.salesCode
                salesName = pi.salesName
            }).doNet(thisItemClockUpDown.me, "上钟成功", ClockUpDownDismissOnSuccess(dialogCustom))
        else
            thisItemClockUpDown.netClient.clockDown(pi.roomCode, pi.techCode, true).doNet(thisItemClockUpDown.me, "下钟成功", ClockUpDownDismissOnDown(dialogCustom))
    }
}
