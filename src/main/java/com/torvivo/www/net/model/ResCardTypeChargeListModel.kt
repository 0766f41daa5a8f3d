package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ResBaseModel

/**
 * The gift tiers of a card type for a custom recharge: an amount between minAmount and maxAmount
 * earns a fixed gift (donateType 0) or a percentage of the amount (donateType 1).
 */
class ResCardTypeChargeListModel : ResBaseModel() {

    @SerializedName("RetData")
    var retData: List<RetData>? = null

    class RetData {
        @SerializedName("MinAmount")
        var minAmount: Double? = null
        @SerializedName("MaxAmount")
        var maxAmount: Double? = null
        /** 0 fixed gift, 1 percentage of the amount */
        @SerializedName("DonateType")
        var donateType: Int? = null
        /** The gift amount, or the percentage when donateType is 1. */
        @SerializedName("Donate")
        var donate: Double? = null
    }
}
