package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

/**
 * The totals of the recharge records: money per payment method, stored value, equity and ticket
 * cards, and coupons given.
 */
class RetAnalyseRechargeSummaryModel {
    @SerializedName("Payments")
    var payments: Payments? = null
    @SerializedName("Stored")
    var stored: Stored? = null
    /** 权益卡金额 */
    @SerializedName("Equity")
    var equity: Double? = null
    /** 次卡金额 */
    @SerializedName("Ticket")
    var ticket: Double? = null
    /** 赠送优惠券数 */
    @SerializedName("Coupon")
    var coupon: Double? = null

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

    /** Stored-value money in all, as principal (reality) and gift (donate). */
    class Stored {
        @SerializedName("Total")
        var total: Double? = null
        @SerializedName("Reality")
        var reality: Double? = null
        @SerializedName("Donate")
        var donate: Double? = null
    }
}
