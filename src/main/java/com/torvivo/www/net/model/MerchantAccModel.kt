/*
 * Gson model of merchant account amounts. Gson binds each field by the JSON key in its annotation,
 * not by its property name, and leaves missing keys null.
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

class MerchantAccModel {

    @SerializedName("CanWithdrawalAmount")
    var tanWithdrawalAmount: Double? = null

    @SerializedName("TotalAmount")
    var totalAmount: Double? = null

    @SerializedName("CumulativeSharedAmount")
    var tumulativeSharedAmount: Double? = null

    @SerializedName("CumulativeUnShareAmount")
    var tumulativeUnShareAmount: Double? = null

    @SerializedName("UsableBalance")
    var usableBalance: Double? = null
}
