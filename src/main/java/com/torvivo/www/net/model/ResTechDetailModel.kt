package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ResBaseModel

/**
 * A technician's clock counts per clock type, for the technician detail screen.
 */
class ResTechDetailModel : ResBaseModel() {

    @SerializedName("RetData")
    var retData: RetData? = null

    class RetData {
        @SerializedName("NumInfoList")
        var numInfoList: List<NumInfo>? = null
    }

    /** The clocks of one clock type (1 轮, 2 点, 3 Call, 4 加, 5 选). */
    class NumInfo {
        @SerializedName("ClockType")
        var clockType: Int? = null
        @SerializedName("Count")
        var count: Double? = null
    }
}
