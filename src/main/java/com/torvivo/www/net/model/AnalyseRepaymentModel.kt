package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

/**
 * One row of the repayment report: the bill, the member and card, the amount repaid and the
 * payments used.
 */
class AnalyseRepaymentModel {
    @SerializedName("SnNo")
    var snNo: String? = null

    @SerializedName("MemberName")
    var memberName: String? = null

    @SerializedName("MemberPhone")
    var memberPhone: String? = null

    @SerializedName("CardNo")
    var cardNo: String? = null

    /** 还款金额 */
    @SerializedName("Pay")
    var pay: Double? = null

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
