package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

/**
 * The state of a YSEPay (银盛) scan payment: ysepayResp.tradeStatus is TRADE_SUCCESS once paid
 * and TRADE_PROCESS while pending.
 */
class RetYSPaymentQueryModel {
    @SerializedName("YsepayResp")
    var ysepayResp: RetYSPaymentBarCardModel.YsepayResp? = null
}
