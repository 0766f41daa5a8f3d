package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

/**
 * A room with the technicians barred from it. The blacklist screen flattens it into one row per
 * technician, filling blackCode and blackName.
 */
class BlackRoomModel {
    @SerializedName("Id")
    var id: String? = null

    @SerializedName("RoomCode")
    var roomCode: String? = null

    @SerializedName("RoomName")
    var roomName: String? = null

    @SerializedName("RoomTypeName")
    var roomTypeName: String? = null

    @SerializedName("BlackCode")
    var blackCode: String? = null

    @SerializedName("BlackName")
    var blackName: String? = null

    @SerializedName("BlackPersonList")
    var blackPersonList: List<BlackPerson>? = null

    /**
     * A technician barred from the room.
     */
    class BlackPerson {
        @SerializedName("BlackCode")
        var blackCode: String? = null

        @SerializedName("BlackName")
        var blackName: String? = null
    }
}
