package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ResBaseModel

/**
 * The report permissions of the store as a tree of groups (APP_YYFX …) and their sub-permissions.
 */
class ResAuthConfigModel : ResBaseModel() {

    @SerializedName("RetData")
    var retData: List<AuthConfigModel>? = null
}
