package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * The reqData body of a Suixingfu (随行付) reverse-scan payment or query; keys follow Suixingfu's API.
 */
class ReqSxfPaymentBodyModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("amt")
    var amt: Double? = null

    @SerializedName("authCode")
    var authCode: String? = null

    @SerializedName("ordNo")
    var orderNo: String? = null

    @SerializedName("sxfUuid")
    var sxfUuid: String? = null
}
