/*
 * Gson request body that points at one group-buy use by three ids: the item, the consume it sits
 * on, and the coupon group; all start null.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * Cancels the group-buy voucher used on a consume.
 */
class ReqGroupByCancel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("ItemId")
    var itemId: String? = null

    @SerializedName("ConsumeId")
    var consumeId: String? = null

    @SerializedName("CouponGroupId")
    var couponGroupId: String? = null
}
