package com.torvivo.www.ui.model

import com.google.gson.annotations.SerializedName

/**
 * A room expected to check out soon (出房): room, room type and beds, when it was opened and the
 * estimated minutes left.
 */
class FastOut {
    @SerializedName("RoomCode")
    var roomCode: String? = null

    @SerializedName("EstimateTime")
    var estimateTime: Int? = null

    @SerializedName("RoomTypeName")
    var roomTypeName: String? = null

    @SerializedName("BedCount")
    var bedCount: Int? = null

    @SerializedName("OpenTime")
    var openTime: String? = null
}
