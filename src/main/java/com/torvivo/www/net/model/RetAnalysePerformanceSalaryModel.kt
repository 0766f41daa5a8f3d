package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

/**
 * The salaries of a time range: one row per employee and the summed parts of all rows.
 */
class RetAnalysePerformanceSalaryModel {
    @SerializedName("Data")
    var data: List<AnalysePerformanceSalaryModel>? = null
    @SerializedName("Summary")
    var summary: Summary? = null

    /** The totals of every salary part: amount, amount after discount and commission. */
    class Summary {
        @SerializedName("TotalCommission")
        var totalCommission: Double? = null
        /** 上钟 */
        @SerializedName("UpClockAmount")
        var upClockAmount: Double? = null
        @SerializedName("UpClofkAfterDisAmount")
        var upClofkAfterDisAmount: Double? = null
        @SerializedName("UpClockCommission")
        var upClockCommission: Double? = null
        /** 推销 */
        @SerializedName("SalesAmount")
        var salesAmount: Double? = null
        @SerializedName("SalesAfterDisAmount")
        var salesAfterDisAmount: Double? = null
        @SerializedName("SalesCommission")
        var salesCommission: Double? = null
        /** 售卡 */
        @SerializedName("SellingCardAmount")
        var sellingCardAmount: Double? = null
        @SerializedName("SellingCardAfterDisAmount")
        var sellingCardAfterDisAmount: Double? = null
        @SerializedName("SellingCardCommission")
        var sellingCardCommission: Double? = null
        /** 其他 */
        @SerializedName("OtherAmount")
        var otherAmount: Double? = null
        @SerializedName("OtherAfterDisAmount")
        var otherAfterDisAmount: Double? = null
        @SerializedName("OtherCommission")
        var otherCommission: Double? = null
    }
}
