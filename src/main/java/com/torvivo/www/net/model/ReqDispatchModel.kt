package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * A technician's own order (下单): item, count, clock type, room or hand card, and whether the clock
 * starts at once.
 */
class ReqDispatchModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("IsAutoUpClock")
    var autoUpClock: Boolean? = null

    @SerializedName("ClockType")
    var clockType: String? = null

    @SerializedName("Count")
    var count: String? = null

    @SerializedName("HandCardCode")
    var handCardCode: String? = null

    @SerializedName("ItemCode")
    var itemCode: String? = null

    @SerializedName("OrderCode")
    var orderCode: String? = null

    @SerializedName("RoomCode")
    var roomCode: String? = null

    @SerializedName("SalesCode")
    var salesCode: String? = null
}
