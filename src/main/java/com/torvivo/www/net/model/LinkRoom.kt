package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

/**
 * A room in a linked-room group, as sent when linking or unlinking rooms.
 */
class LinkRoom(
    @SerializedName("RoomCode")
    var roomCode: String? = null,
    @SerializedName("RoomId")
    var roomId: String? = null
)
