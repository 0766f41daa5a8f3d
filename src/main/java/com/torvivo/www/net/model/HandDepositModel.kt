/*
 * Holds one hand-card deposit as Gson maps it from JSON: the amounts charged, deducted and
 * refunded, the deposit number, the operator, the org, the payment state and time, and the payment
 * id.
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

/**
 * Every constructor property defaults to null, so a missing JSON key stays null. inputHandDeposit
 * sits in the body, so equals, hashCode, toString and copy ignore it.
 */
data class HandDepositModel(

    @SerializedName("Amount")
    var amount: Double? = null,

    @SerializedName("DeductionAmount")
    var deductionAmount: Double? = null,

    //单号
    @SerializedName("DepositNo")
    var depositNo: String? = null,

    @SerializedName("HandCardCode")
    var handCardCode: String? = null,

    @SerializedName("HandCardId")
    var handCardId: String? = null,

    @SerializedName("Id")
    var id: String? = null,

    @SerializedName("OptCode")
    var optCode: String? = null,

    @SerializedName("OptId")
    var optId: String? = null,

    @SerializedName("OptName")
    var optName: String? = null,

    @SerializedName("OptTime")
    var optTime: String? = null,

    @SerializedName("OrgId")
    var orgId: String? = null,

    @SerializedName("PayState")
    var payState: Int? = null,

    @SerializedName("PayTime")
    var payTime: String? = null,

    @SerializedName("PaymentId")
    var paymentId: String? = null,

    @SerializedName("RefundAmount")
    var refundAmount: Double? = null

) {
    /** The amount entered against this deposit at checkout, as typed. */
    var inputHandDeposit: String? = null
}
