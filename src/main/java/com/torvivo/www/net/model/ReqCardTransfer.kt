package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * Transfers balance and points from the source card (sCardId) to the target card (tCardId), checked
 * by a password or SMS code (type, code). Each field is written through its setter.
 */
class ReqCardTransfer(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("SCardId")
    private var sCardId: String? = null

    @SerializedName("TCardId")
    private var tCardId: String? = null

    @SerializedName("Amount")
    private var amount: Double? = null

    @SerializedName("Integral")
    private var integral: Double? = null

    @SerializedName("Type")
    private var type: Int? = null

    @SerializedName("Code")
    private var code: String? = null

    fun setSCardId(sCardId: String?) {
        this.sCardId = sCardId
    }

    fun setTCardId(tCardId: String?) {
        this.tCardId = tCardId
    }

    fun setAmount(amount: Double?) {
        this.amount = amount
    }

    fun setIntegral(integral: Double?) {
        this.integral = integral
    }

    fun setType(type: Int?) {
        this.type = type
    }

    fun setCode(code: String?) {
        this.code = code
    }
}
