package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

/**
 * The member ranking details of a time range with the principal and gift totals.
 */
class RetAnalyseMemberDetailModel {
    @SerializedName("DataList")
    var dataList: List<AnalyseMemberDetailModel>? = null
    @SerializedName("Summary")
    var summary: Summary? = null

    class Summary {
        /** 本金 */
        @SerializedName("Reality")
        var reality: Double? = null
        /** 赠金 */
        @SerializedName("Donate")
        var donate: Double? = null
        @SerializedName("Total")
        var total: Double? = null
    }
}
