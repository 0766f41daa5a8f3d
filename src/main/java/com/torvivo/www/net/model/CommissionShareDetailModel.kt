package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

/**
 * One shared item (drinks and the like) in my share commission detail.
 */
class CommissionShareDetailModel {
    @SerializedName("ItemName")
    var itemName: String? = null

    @SerializedName("Count")
    var count: Double? = null

    @SerializedName("Comm")
    var comm: Double? = null

    @SerializedName("RoomCode")
    var roomCode: String? = null

    @SerializedName("HandCardCode")
    var handCardCode: String? = null

    @SerializedName("CTime")
    var cTime: String? = null

    @SerializedName("SettleNo")
    var settleNo: String? = null
}
