/*
 * Describes one room assignment that Gson maps from JSON, tying an item to a room and a
 * technician.
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

/**
 * Each field is nullable, so absent keys leave null.
 */
data class RoomAssignmentModel(
    @SerializedName("itemId")
    var itemId: String? = null,
    @SerializedName("itemCode")
    var itemCode: String? = null,
    @SerializedName("roomId")
    var roomId: String? = null,
    //房间名称
    @SerializedName("roomName")
    var roomName: String? = null,
    @SerializedName("roomType")
    var roomType: String? = null,
    @SerializedName("technicianId")
    var technicianId: String? = null
)
