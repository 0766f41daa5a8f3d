/*
 * Request that updates a device box, carrying the box, its tech-room list and an operation type on
 * top of ReqBaseModel's fields.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel
import com.torvivo.www.net.model.bean.DeviceBox

class ReqBoxUpdateModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("DeviceBoxTechRoomList")
    var techRoomList: List<BoxTechRoomModel>? = null

    /**
     * Starts as an empty DeviceBox instead of null, so Gson still writes a "Device_Box" object
     * when no box is set.
     */
    @SerializedName("Device_Box")
    var deviceBox: DeviceBox? = DeviceBox()

    @SerializedName("OptType")
    var optType: Int? = 0
}
