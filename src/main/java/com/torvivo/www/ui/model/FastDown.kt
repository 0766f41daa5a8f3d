package com.torvivo.www.ui.model

import com.google.gson.annotations.SerializedName

/**
 * A running clock on the "soonest to finish" (最快下钟) board: room, item, technician and shift,
 * minutes left (negative when overtime) and the appointment and circle-card flags.
 */
class FastDown {
    @SerializedName("RoomCode")
    var roomCode: String? = null

    @SerializedName("ItemName")
    var itemName: String? = null

    @SerializedName("CountDown")
    var countDown: Int? = null

    @SerializedName("TechCode")
    var techCode: String? = null

    @SerializedName("ClassName")
    var className: String? = null

    @SerializedName("IsAppointment")
    var isAppointment: Boolean = false

    /** 1 when the technician is circle-carded (圈牌). */
    @SerializedName("IsCircleCard")
    var isCircleCard: Int? = null

    @SerializedName("PostName")
    var postName: String? = null
}
