package com.torvivo.www.ui

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ResBaseModel

/**
 * The attendance ranking: one row per person with how many days they clocked in.
 */
class ResKqRankModel : ResBaseModel() {
    @SerializedName("RetData")
    var retData: List<RetData?>? = null

    class RetData {
        @SerializedName("PersonName")
        var personName: String? = null
        @SerializedName("PersonCode")
        var personCode: String? = null
        @SerializedName("AttNum")
        var attNum: Int? = null
    }
}
