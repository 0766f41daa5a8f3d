package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

/**
 * One row of the card deduction report: the bill, the member and card, the principal and gift
 * amounts taken and the payments used.
 */
class AnalyseDeductionModel {
    @SerializedName("SnNo")
    var snNo: String? = null

    @SerializedName("MemberName")
    var memberName: String? = null

    @SerializedName("MemberPhone")
    var memberPhone: String? = null

    @SerializedName("CardNo")
    var cardNo: String? = null

    /** 本金 */
    @SerializedName("Reality")
    var reality: Double? = null

    /** 赠金 */
    @SerializedName("Donate")
    var donate: Double? = null

    @SerializedName("Integral")
    var integral: Int? = null

    @SerializedName("CorsOrgName")
    var corsOrgName: String? = null

    @SerializedName("OptName")
    var optName: String? = null

    @SerializedName("OptCode")
    var optCode: String? = null

    @SerializedName("OptTime")
    var optTime: String? = null

    @SerializedName("Payments")
    var payments: List<AnalyseConsumePaymentModel>? = null
}
