package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

/**
 * One technician assigned to a waiting consume inside ReqChangeTechListModel.
 */
class ReqChangeTechModel {

    @SerializedName("ConsumeId")
    var consumeId: String? = null

    @SerializedName("TechCode")
    var techCode: String? = null

    @SerializedName("IsCircle")
    var circle: Boolean? = null

    @SerializedName("IsForceChange")
    var forceChange: Boolean? = null
}
