package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ResBaseModel

/**
 * The record of business data clean-ups (清除数据记录): what was cleared, when and by whom.
 */
class ResCleanDataHistoryModel : ResBaseModel() {

    @SerializedName("RetData")
    var retData: List<RetData>? = null

    class RetData {
        @SerializedName("Content")
        var content: String? = null
        @SerializedName("OptTime")
        var optTime: String? = null
        @SerializedName("OptCode")
        var optCode: String? = null
    }
}
