package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

/**
 * The totals of the debt repayment records: money per payment method.
 */
class RetAnalyseRepaymentSummaryModel {
    @SerializedName("Payments")
    var payments: Payments? = null

    /** The money per payment method and in all. */
    class Payments {
        @SerializedName("Total")
        var total: Double? = null
        @SerializedName("Items")
        var items: List<PaymentItem>? = null
    }

    /** One payment method's money. */
    class PaymentItem {
        @SerializedName("Name")
        var name: String? = null
        @SerializedName("Amount")
        var amount: Double? = null
    }
}
