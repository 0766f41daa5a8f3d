package com.torvivo.www.net

import com.google.gson.annotations.SerializedName

/**
 * Who a socket message is from: store, person and device; sysId 1 marks the system's own login.
 */
class MsgRequest {
    @SerializedName("OrgId")
    var orgId: String? = null
    @SerializedName("PersonId")
    var personId: String? = null
    @SerializedName("DeviceToken")
    var deviceToken: String? = null
    @SerializedName("SysId")
    var sysId: Int? = null
}
