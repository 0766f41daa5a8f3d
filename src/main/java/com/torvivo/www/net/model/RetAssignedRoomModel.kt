/*
 * One room in an assignment result, tying an item id to the room's id, name and type, each
 * nullable.
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

data class RetAssignedRoomModel(
    @SerializedName("itemId")
    var itemId: String? = null,

    @SerializedName("roomId")
    var roomId: String? = null,

    @SerializedName("roomName")
    var roomName: String? = null,

    @SerializedName("roomType")
    var roomType: String? = null
)
