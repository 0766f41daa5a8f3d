/*
 * Applies a member-coupon settlement message from the bus to the payment screen. Messages with
 * another code or no body are ignored. Otherwise it stores the whole-order coupon, swaps in
 * matching consumes, clears entered amounts and calls initData.
 */
package com.torvivo.www.ui

import com.google.gson.reflect.TypeToken
import com.torvivo.www.ActionSettleMemberCoupon
import com.torvivo.www.MsgModel
import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.utils.GSON

class SettleCouponBusHandler(
    private val key: Int,
    private val activity: PaymentDetailActivity
) {
    fun handle(model: MsgModel) {
        if (model.code == key && model.msg != null) {
            val msg = GSON.fromJson<ActionSettleMemberCoupon>(
                model.msg, object : TypeToken<ActionSettleMemberCoupon>() {}.type
            )
            // A body that parses to null stops here without touching the activity.
            msg ?: return

            activity.sWholeCoupon = msg.wholeCoupon

            // Each incoming consume replaces every list entry with the same consumeId, and
            // unmatched ids add nothing.
            msg.consumeList?.forEach { v ->
                (activity.consumeList as? MutableList<ResConsumeListModel.RetData.Consume>)?.replaceAll { vThis -> if (v.consumeId == vThis.consumeId) v else vThis }
            }

            activity.inputMbrAmount = 0.0
            activity.dataList.forEach {
                it.inputAmount = null
            }
            activity.initData()
        }
    }
}
