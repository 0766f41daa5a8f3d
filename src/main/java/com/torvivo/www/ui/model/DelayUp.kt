package com.torvivo.www.ui.model

import com.google.gson.annotations.SerializedName

/**
 * A clock waiting to start (待上钟) on the dispatch board: room, item, technician, post and minutes
 * waited so far.
 */
class DelayUp {
    @SerializedName("RoomCode")
    var roomCode: String? = null

    @SerializedName("ItemName")
    var itemName: String? = null

    @SerializedName("WaitTime")
    var waitTime: Int? = null

    @SerializedName("TechCode")
    var techCode: String? = null

    @SerializedName("PostName")
    var postName: String? = null
}
