package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ResBaseModel

/**
 * The people of a store who were granted report permissions.
 */
class ResReportAuthPersonModel : ResBaseModel() {

    @SerializedName("RetData")
    var retData: List<RetDataPerson>? = null
}
