package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

/**
 * The non-cash part of the consume report summary, split by kind of reduction.
 */
class AnalyseConsumeVirModel {
    /** 折扣 */
    @SerializedName("Disc")
    var disc: Double? = null

    /** 赠单 */
    @SerializedName("Donate")
    var donate: Double? = null

    /** 优惠 */
    @SerializedName("Fav")
    var fav: Double? = null

    /** 减免 */
    @SerializedName("Fullcut")
    var fullcut: Double? = null

    /** 次卡 */
    @SerializedName("Ticket")
    var ticket: Double? = null

    /** 团优 */
    @SerializedName("ShoppromoAmount")
    var shoppromoAmount: Double? = null

    /** 券抵 */
    @SerializedName("Deduction")
    var deduction: Double? = null

    /** 积分 */
    @SerializedName("IntegralAmount")
    var integralAmount: Double? = null
}
