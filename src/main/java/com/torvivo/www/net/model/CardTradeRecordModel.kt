/*
 * A Gson-mapped record of one card transaction, with its trade number, time, organization,
 * amounts, balance changes and end balances. optTypeName turns the numeric cardOptType into a
 * display label.
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

class CardTradeRecordModel {

    @SerializedName("Amount")
    var amount: Double? = null
    @SerializedName("CardOptType")
    var cardOptType: Int? = null
    @SerializedName("ChangeBalance")
    var changeBalance: Double? = null
    @SerializedName("ChangeDonate")
    var changeDonate: Double? = null
    @SerializedName("ChangeIntegral")
    var changeIntegral: Double? = null
    @SerializedName("ChangeReality")
    var changeReality: Double? = null
    @SerializedName("EndBalance")
    var endBalance: Double? = null
    @SerializedName("EndDonate")
    var endDonate: Double? = null
    @SerializedName("EndIntegral")
    var endIntegral: Double? = null
    @SerializedName("EndReality")
    var endReality: Double? = null
    @SerializedName("Num")
    var num: Int? = null
    @SerializedName("OptTime")
    var optTime: String? = null
    @SerializedName("OrgName")
    var orgName: String? = null
    @SerializedName("Total")
    var total: Double? = null
    @SerializedName("TradeNo")
    var tradeNo: String? = null


    /**
     * Codes 1 through 11 each map to a fixed Chinese label. A null cardOptType or any other code
     * gives an empty string. For example, cardOptType 6 gives "消费".
     */
    val optTypeName: String
        get() {
            return when (cardOptType) {
                1 -> "开卡"
                2 -> "充值"
                3 -> "转账"
                4 -> "转出"
                5 -> "转入"
                6 -> "消费"
                7 -> "平账"
                8 -> "余额冲减"
                9 -> "积分兑换"
                10 -> "积分扣减"
                11 -> "积分增加"
                else -> {
                    ""
                }
            }
        }
}
