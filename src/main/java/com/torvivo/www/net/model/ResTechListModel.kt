package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ResBaseModel
import com.torvivo.www.ui.model.TechnicianInfo

/**
 * The technicians of the store with their post and state.
 */
class ResTechListModel : ResBaseModel() {

    @SerializedName("RetData")
    var retData: List<TechnicianInfo>? = null
}
