/*
 * Floors and rooms from one response; the FloorList key fills areaList.
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName
import com.torvivo.www.ui.model.RoomModel

class RetAreaModel {
    @SerializedName("FloorList")
    var areaList: List<AreaModel>? = null

    @SerializedName("RoomList")
    var roomList: List<RoomModel>? = null
}
