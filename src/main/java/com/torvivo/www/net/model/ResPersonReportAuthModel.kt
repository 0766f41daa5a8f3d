package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ResBaseModel

/**
 * The report permission codes one person holds in a store, preselected when their permissions
 * are edited.
 */
class ResPersonReportAuthModel : ResBaseModel() {

    @SerializedName("RetData")
    var retData: MutableList<String>? = null
}
