package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ResBaseModel

/**
 * The store's hand cards with the groups they are linked in (联牌).
 */
class ResHandListModel : ResBaseModel() {

    @SerializedName("RetData")
    var retData: List<RetData>? = null

    /** One hand card; linkHandCardCodeList is its group's codes joined with commas. */
    class RetData {
        @SerializedName("Code")
        var code: String? = null
        @SerializedName("IsLink")
        var isLink: Boolean? = null
        @SerializedName("LinkHandCardCodeList")
        var linkHandCardCodeList: String? = null
    }
}
