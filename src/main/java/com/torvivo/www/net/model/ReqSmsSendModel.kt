package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName
import com.torvivo.www.App

/**
 * sysId is read once at construction, so a later login does not change it.
 */
class ReqSmsSendModel(
    @SerializedName("Phone")
    var phone: String? = null
) {
    // Falls back to 4 when no logged-in user is available
    @SerializedName("SysId")
    var sysId: Int = App.instance?.let { getUser(it) }?.sysId ?: 4
    @SerializedName("OemId")
    var oemId: Int = 1
}
