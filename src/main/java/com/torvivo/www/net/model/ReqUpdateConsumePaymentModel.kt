/*
 * Names the settled bill by its id and its number, and sends the replacement payment lines.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * Corrects the payment lines of a settled bill.
 */
class ReqUpdateConsumePaymentModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("SettleId")
    var settleId: String? = null

    @SerializedName("SettleNo")
    var settleNo: String? = null

    /**
     * The whole list goes under PayTypeList; each entry is one payment line.
     */
    @SerializedName("PayTypeList")
    var payTypeList: List<ConsumePaymentModel>? = null
}
