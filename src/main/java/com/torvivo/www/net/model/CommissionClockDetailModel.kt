package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

/**
 * One clock in my clock commission detail: item, room, hand card, clock kind, performance and the
 * commission split into basic, overtime and add-clock parts.
 */
class CommissionClockDetailModel {
    /** 1 轮, 2 点, 3 Call, 4 加, 5 选, 6 M */
    @SerializedName("ClockType")
    var clockType: Int? = null

    @SerializedName("ItemName")
    var itemName: String? = null

    @SerializedName("RoomCode")
    var roomCode: String? = null

    @SerializedName("HandCardCode")
    var handCardCode: String? = null

    @SerializedName("SettleTime")
    var settleTime: String? = null

    @SerializedName("Comm")
    var comm: Double? = null

    /** 业绩金额 */
    @SerializedName("Turnover")
    var turnover: Double? = null

    /** 折后业绩 */
    @SerializedName("Income")
    var income: Double? = null

    /** 基本提成 */
    @SerializedName("BasicComm")
    var basicComm: Double? = null

    /** 加班提成 */
    @SerializedName("OverComm")
    var overComm: Double? = null

    /** label of the add-clock commission */
    @SerializedName("AddClockDesc")
    var addClockDesc: String? = null

    @SerializedName("AddClockTypeComm")
    var addClockTypeComm: Double? = null
}
