package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ResBaseModel

/**
 * The store's display boxes (大厅 / 钟房 screens), each with the tech rooms it shows.
 */
class ResBoxListModel : ResBaseModel() {

    @SerializedName("RetData")
    var retData: RetData? = null

    class RetData {
        @SerializedName("DeviceBoxList")
        var deviceBoxList: List<BoxListModel>? = null
    }
}
