package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

/**
 * A gift rule for custom recharge amounts: a recharge within [minAmount, maxAmount] gets donate,
 * as a fixed amount (donateType 0) or as a percentage of the recharge (any other type).
 */
class CustomRechargeRuleModel {
    @SerializedName("MinAmount")
    var minAmount: Double? = null

    @SerializedName("MaxAmount")
    var maxAmount: Double? = null

    /** 0 固定金额, otherwise 百分比 */
    @SerializedName("DonateType")
    var donateType: Int? = null

    @SerializedName("Donate")
    var donate: Double? = null
}
