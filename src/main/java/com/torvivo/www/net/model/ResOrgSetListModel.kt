package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ResBaseModel

/**
 * The store's settings; the first entry becomes sysOrgSet.
 */
class ResOrgSetListModel : ResBaseModel() {

    @SerializedName("RetData")
    var retData: List<RetDataOrg>? = null
}
