package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

/**
 * The result of opening or recharging a member card: the trade and bill numbers an aggregated
 * scan payment is then made for.
 */
class RetCardResultModel {
    @SerializedName("TradeId")
    var tradeId: String? = null
    @SerializedName("SnNo")
    var snNo: String? = null
}
