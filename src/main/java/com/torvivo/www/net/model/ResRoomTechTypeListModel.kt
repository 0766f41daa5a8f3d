package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ResBaseModel

/**
 * The store's technician rooms (技师房) a display box can show.
 */
class ResRoomTechTypeListModel : ResBaseModel() {

    @SerializedName("RetData")
    var retData: List<RetData>? = null

    class RetData {
        @SerializedName("Id")
        var id: String? = null
        @SerializedName("Name")
        var name: String? = null
    }
}
