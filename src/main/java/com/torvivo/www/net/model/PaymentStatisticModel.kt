/*
 * Gson model of one payment method's statistics: its id and name, a total amount, and an isCash
 * flag, all nullable.
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

data class PaymentStatisticModel(
    @SerializedName("PaymentId")
    var paymentId: String? = null,
    @SerializedName("PaymentName")
    var paymentName: String? = null,
    @SerializedName("TotalAmount")
    var totalAmount: Double? = null,
    @SerializedName("IsCash")
    var isCash: Boolean? = null
)
