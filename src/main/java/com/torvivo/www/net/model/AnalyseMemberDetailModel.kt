package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

/**
 * One card operation in the member detail report (a recharge or a consume) with its amounts.
 */
class AnalyseMemberDetailModel {
    @SerializedName("Avatar")
    var avatar: String? = null

    @SerializedName("CardNo")
    var cardNo: String? = null

    @SerializedName("Name")
    var name: String? = null

    @SerializedName("OptTime")
    var optTime: String? = null

    /** 1 充值, 2 消费, other values a reversed bill */
    @SerializedName("OptType")
    var optType: Int? = null

    /** 本金 */
    @SerializedName("Reality")
    var reality: Double? = null

    /** 赠金 */
    @SerializedName("Donate")
    var donate: Double? = null

    @SerializedName("Total")
    var total: Double? = null

    /**
     * Label of optType, matching the colours the list gives it: 1 充值, 2 消费, anything else 反结.
     */
    val optTypeText: String
        get() = when (optType) {
            1 -> "充值"
            2 -> "消费"
            else -> "反结"
        }
}
