package com.torvivo.www

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.model.ConsumeFavModel
import com.torvivo.www.net.model.ResConsumeListModel

/**
 * Bus 1029 payload: the member coupons matched on the coupon screen, the whole-bill coupon and the
 * consumption lines with their per-line coupons, sent back to the payment screen.
 */
class ActionSettleMemberCoupon {
    @SerializedName("WholeCoupon")
    var wholeCoupon: ConsumeFavModel? = null

    @SerializedName("ConsumeList")
    var consumeList: List<ResConsumeListModel.RetData.Consume>? = null
}
