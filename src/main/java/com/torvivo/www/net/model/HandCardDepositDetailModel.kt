package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

/**
 * @des 手牌押金详情
 */
data class HandCardDepositDetailModel(
    @SerializedName("PaymentStatistics")
    var paymentStatistics: List<PaymentStatisticModel>? = null,
    @SerializedName("TotalAmount")
    var totalAmount: Double? = null,
    @SerializedName("TotalDeductionAmount")
    var totalDeductionAmount: Double? = null,
    @SerializedName("TotalRefundAmount")
    var totalRefundAmount: Double? = null,
    @SerializedName("TotalNotDeductionAmount")
    var totalNotDeductionAmount: Double? = null
)
