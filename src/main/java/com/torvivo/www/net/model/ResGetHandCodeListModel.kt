package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ResBaseModel

/**
 * The hand cards found for some codes; an empty list means none of them exists.
 */
class ResGetHandCodeListModel : ResBaseModel() {

    @SerializedName("RetData")
    var retData: List<RetData>? = null

    class RetData {
        @SerializedName("Code")
        var code: String? = null
    }
}
