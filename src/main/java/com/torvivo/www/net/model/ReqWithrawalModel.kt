package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * Withdraws an amount to a bank card with an arrival type.
 */
class ReqWithrawalModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("BankId")
    var bankId: String? = null

    @SerializedName("Amount")
    var amount: Double? = null

    @SerializedName("ArriveType")
    var arriveType: Int? = null
}
