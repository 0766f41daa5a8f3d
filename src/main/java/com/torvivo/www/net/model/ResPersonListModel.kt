package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ResBaseModel

/**
 * The staff of a store: floor staff (deptId 1) and technicians (deptId 2).
 */
class ResPersonListModel : ResBaseModel() {

    @SerializedName("RetData")
    var retData: List<RetDataPerson>? = null
}
