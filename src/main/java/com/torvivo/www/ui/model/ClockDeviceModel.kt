/*
 * Gson target that maps a device's host, socket host, room and subscription fields to their JSON
 * keys; every property is nullable and stays null when its key is absent.
 */
package com.torvivo.www.ui.model

import com.google.gson.annotations.SerializedName

data class ClockDeviceModel(
    @SerializedName("Host")
    var host: String? = null,
    @SerializedName("Id")
    var id: String? = null,
    @SerializedName("OrgId")
    var orgId: String? = null,
    @SerializedName("RoomCode")
    var roomCode: String? = null,
    @SerializedName("RoomId")
    var roomId: String? = null,
    @SerializedName("SocketHost")
    var socketHost: String? = null,
    @SerializedName("Subscribe")
    var subscribe: String? = null,
    @SerializedName("SubscribeList")
    var subscribeList: List<Int>? = null,
    @SerializedName("SysModel")
    var sysModel: Int? = null
)
