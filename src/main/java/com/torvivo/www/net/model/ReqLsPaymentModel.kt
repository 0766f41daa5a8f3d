/*
 * Gson request body holding the scanned auth code and amount, outTradeNo and the provider's
 * tradeNo, the order, and the settlement id and number; all start null.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * LePay (乐刷) barcode payment and its status query.
 */
class ReqLsPaymentModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("AuthCode")
    var authCode: String? = null

    @SerializedName("Amount")
    var amount: Double? = null

    @SerializedName("OutTradeNo")
    var outTradeNo: String? = null

    @SerializedName("TradeNo")
    var tradeNo: String? = null

    /**
     * Nested order parameters, serialized as a JSON object under Order.
     */
    @SerializedName("Order")
    var order: ReqOrderParamsModel? = null

    @SerializedName("SettleId")
    var settleId: String? = null

    @SerializedName("SettleNo")
    var settleNo: String? = null
}
