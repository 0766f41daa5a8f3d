/*
 * Response callback that ignores the payload and only posts the item-change event on the bus
 * through the settlement activity.
 */
package com.torvivo.www.ui

import com.torvivo.www.Bus
import com.torvivo.www.net.ext.ResModel
import com.torvivo.www.net.model.RetResultModel

internal class ActionMenuResult(private val activity: ConsumeSettleActivity) : (ResModel<RetResultModel>) -> Unit {
    override fun invoke(p1: ResModel<RetResultModel>) {
        activity.busSend(Bus.BUS_SEND_ITEM_CHANGE)
    }
}
