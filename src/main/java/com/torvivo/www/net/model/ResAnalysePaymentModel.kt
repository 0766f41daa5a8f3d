package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ResBaseModel

/**
 * 支付分析: how the money of a time range came in, per payment method, once as cash flow and once
 * as business income.
 */
class ResAnalysePaymentModel : ResBaseModel() {

    @SerializedName("RetData")
    var retData: RetData? = null

    class RetData {
        /** 现金流 */
        @SerializedName("PaymentAnalysisCashFlowList")
        var paymentAnalysisCashFlowList: List<CashFlow>? = null
        /** 营业收入 */
        @SerializedName("PaymentAnalysisBusiIncomeList")
        var paymentAnalysisBusiIncomeList: List<CashFlow>? = null
    }

    /** One payment method's share: value is the money, percent its share from 0 to 1. */
    class CashFlow {
        @SerializedName("PayName")
        var payName: String? = null
        @SerializedName("CategoryName")
        var categoryName: String? = null
        @SerializedName("Value")
        var value: Double? = null
        @SerializedName("Percent")
        var percent: Double? = null
    }
}
