package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ResBaseModel

/**
 * The system org (company) or its settings, as one RetDataOrg.
 */
class ResOrgSetModel : ResBaseModel() {

    @SerializedName("RetData")
    var retData: RetDataOrg? = null
}
