package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

/**
 * One payment method in the consume report summary: its name and the amount collected with it.
 */
class AnalyseConsumeRealModel {
    @SerializedName("Name")
    var name: String? = null

    @SerializedName("PaymentName")
    var paymentName: String? = null

    @SerializedName("Pay")
    var pay: Double? = null

    @SerializedName("Total")
    var total: Double? = null
}
