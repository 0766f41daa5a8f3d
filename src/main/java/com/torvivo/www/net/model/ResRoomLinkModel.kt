package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ResBaseModel

/**
 * The store's linked room groups (联房): each entry of retData is one group's rooms.
 */
class ResRoomLinkModel : ResBaseModel() {

    @SerializedName("RetData")
    var retData: List<List<RetData?>?>? = null

    /** One room of a group. */
    class RetData {
        @SerializedName("Id")
        var id: String? = null
        @SerializedName("Code")
        var code: String? = null
    }
}
