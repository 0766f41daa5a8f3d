/*
 * Holds one cleaning-commission row as Gson builds it from JSON. Every field is nullable and stays
 * null when its key is absent.
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

/**
 * One room cleaning in my cleaning commission detail.
 */
class CommissionCleanDetailModel {
    @SerializedName("RoomCode")
    var roomCode: String? = null

    @SerializedName("RoomTypeName")
    var roomTypeName: String? = null

    /** 床位 */
    @SerializedName("BedCount")
    var bedCount: Double? = null

    @SerializedName("Comm")
    var comm: Double? = null

    @SerializedName("ETime")
    var eTime: String? = null
}
