package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ResBaseModel

/**
 * The current technician's clock ranking of the day, for the technician home screen.
 */
class ResPersonDetailModel : ResBaseModel() {

    @SerializedName("RetData")
    var retData: RetData? = null

    class RetData {
        /** Place by clocks today. */
        @SerializedName("ClockNumSort")
        var clockNumSort: Int? = null
        /** How many technicians are ranked. */
        @SerializedName("TotalRankCount")
        var totalRankCount: Int? = null
        /** The technician's own place. */
        @SerializedName("RankSort")
        var rankSort: Int? = null
        /** Clocks served. */
        @SerializedName("TotalClockNum")
        var totalClockNum: Double? = null
    }
}
