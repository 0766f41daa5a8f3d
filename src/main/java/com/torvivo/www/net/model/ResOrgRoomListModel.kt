package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ResBaseModel
import com.torvivo.www.ui.model.RoomModel

/**
 * Every room of the store with its state, code and type.
 */
class ResOrgRoomListModel : ResBaseModel() {

    @SerializedName("RetData")
    var retData: List<RoomModel>? = null
}
