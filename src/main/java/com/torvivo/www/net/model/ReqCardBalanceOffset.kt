package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * Deducts (冲减) a stored-value card's balance: the total, the real and given parts, the payment
 * lines the real part is refunded by, the points and a remark. Each field is written through its
 * setter.
 */
class ReqCardBalanceOffset(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("CardId")
    private var cardId: String? = null

    @SerializedName("Total")
    private var total: Double? = null

    @SerializedName("Reality")
    private var reality: Double? = null

    @SerializedName("Donate")
    private var donate: Double? = null

    @SerializedName("Payments")
    private var payments: List<ReqPaymentModel>? = null

    @SerializedName("Integral")
    private var integral: Double? = null

    @SerializedName("Remark")
    private var remark: String? = null

    fun setCardId(cardId: String?) {
        this.cardId = cardId
    }

    fun setTotal(total: Double?) {
        this.total = total
    }

    fun setReality(reality: Double?) {
        this.reality = reality
    }

    fun setDonate(donate: Double?) {
        this.donate = donate
    }

    fun setPayments(payments: List<ReqPaymentModel>?) {
        this.payments = payments
    }

    fun setIntegral(integral: Double?) {
        this.integral = integral
    }

    fun setRemark(remark: String?) {
        this.remark = remark
    }
}
