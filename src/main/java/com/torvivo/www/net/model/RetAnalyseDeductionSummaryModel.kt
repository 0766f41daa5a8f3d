package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

/**
 * The totals of the stored-value deduction records: money per payment method and the stored
 * value used.
 */
class RetAnalyseDeductionSummaryModel {
    @SerializedName("Payments")
    var payments: Payments? = null
    @SerializedName("Stored")
    var stored: Stored? = null

    /** Stored-value money in all, as principal (reality) and gift (donate). */
    class Stored {
        @SerializedName("Total")
        var total: Double? = null
        @SerializedName("Reality")
        var reality: Double? = null
        @SerializedName("Donate")
        var donate: Double? = null
    }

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
