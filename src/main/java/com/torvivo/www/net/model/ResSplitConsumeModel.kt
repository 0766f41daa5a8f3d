package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ResBaseModel

/**
 * The answer to splitting consumes off to another room or hand card; the batch split also returns the new consume ids.
 */
class ResSplitConsumeModel : ResBaseModel() {
    @SerializedName("RetData")
    var retData: RetData? = null

    class RetData {
        @SerializedName("SplitConsumeIdList")
        var splitConsumeIdList: List<String>? = null
    }
}
