package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ResBaseModel

/**
 * One display box with its tech rooms, looked up by id or by MAC address; retData.deviceBox is
 * null when no box has that MAC.
 */
class ResBoxDetailV2Model : ResBaseModel() {

    @SerializedName("RetData")
    var retData: BoxListModel? = null
}
