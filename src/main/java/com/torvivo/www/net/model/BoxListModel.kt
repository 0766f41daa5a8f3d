/*
 * Pairs one DeviceBox from key Device_Box with a list of BoxTechRoomModel entries from key
 * TechRoomList.
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.model.bean.DeviceBox

class BoxListModel {

    @SerializedName("Device_Box")
    var deviceBox: DeviceBox? = null
    @SerializedName("TechRoomList")
    var techRoomList: List<BoxTechRoomModel>? = null


}
