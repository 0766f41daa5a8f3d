package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

/**
 * One sale in my sales commission detail: an item (category 1 or 2, with its clock kind) or goods
 * (category 3).
 */
class CommissionSalesDetailModel {
    /** 1 主项, 2 附项, 3 商品 */
    @SerializedName("ItemCategory")
    var itemCategory: Int? = null

    @SerializedName("ClockType")
    var clockType: Int? = null

    @SerializedName("ItemName")
    var itemName: String? = null

    @SerializedName("RoomCode")
    var roomCode: String? = null

    @SerializedName("HandCardCode")
    var handCardCode: String? = null

    @SerializedName("CTime")
    var cTime: String? = null

    @SerializedName("Commission")
    var commission: Double? = null

    @SerializedName("Turnover")
    var turnover: Double? = null

    @SerializedName("Income")
    var income: Double? = null
}
