package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

/**
 * One technician in the clock performance ranking, with clock counts by kind and the commission.
 */
class AnalysePerformanceClockModel {
    @SerializedName("Code")
    var code: String? = null

    @SerializedName("Name")
    var name: String? = null

    @SerializedName("TotalPoint")
    var totalPoint: Double? = null

    /** 轮钟 */
    @SerializedName("WheelCount")
    var wheelCount: Double? = null

    /** 点钟 */
    @SerializedName("PointCount")
    var pointCount: Double? = null

    /** 加钟 */
    @SerializedName("AddCount")
    var addCount: Double? = null

    /** Call钟 */
    @SerializedName("CallCount")
    var callCount: Double? = null

    /** M钟 */
    @SerializedName("BuyCount")
    var buyCount: Double? = null

    @SerializedName("Commission")
    var commission: Double? = null
}
