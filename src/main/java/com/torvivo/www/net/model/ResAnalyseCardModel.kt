/*
 * Gson target for the card analysis answer: the envelope comes from ResBaseModel and every figure
 * sits in one nested RetData object. Each figure is a nullable box, so a key the server leaves out
 * stays null rather than zero, and a screen has to pick its own default before summing or
 * formatting. Money, counts and remaining uses are all Double except the card total, which is an
 * Int; a count such as cardNewNum arriving as 12 is held as 12.0, so it needs toInt() to print as
 * "12".
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ResBaseModel

/**
 * 储值卡分析: money and counts of stored-value, equity and ticket cards opened, recharged,
 * reduced, repaid and consumed over a time range, and the balances now.
 */
class ResAnalyseCardModel : ResBaseModel() {

    /**
     * Null when the answer has no RetData key or a JSON null there, so callers must check it
     * before reading any figure.
     */
    @SerializedName("RetData")
    var retData: RetData? = null

    /**
     * Nested rather than inner, so Gson can create it without an outer ResAnalyseCardModel
     * instance. Each field binds only to the exact key in its SerializedName, so renaming a Kotlin
     * property is harmless, but changing an annotation string silently leaves that figure null.
     */
    class RetData {
        /** 开卡金额 */
        @SerializedName("CardNewMoney")
        var cardNewMoney: Double? = null
        /** 开卡本金 */
        @SerializedName("CardNewReality")
        var cardNewReality: Double? = null
        /** 开卡赠金 */
        @SerializedName("CardNewDonate")
        var cardNewDonate: Double? = null
        /** 开卡笔数 */
        @SerializedName("CardNewNum")
        var cardNewNum: Double? = null
        /** 续充金额 */
        @SerializedName("CardRechargeMoney")
        var cardRechargeMoney: Double? = null
        /** 续充本金 */
        @SerializedName("CardRechargeReality")
        var cardRechargeReality: Double? = null
        /** 续充赠金 */
        @SerializedName("CardRechargeDonate")
        var cardRechargeDonate: Double? = null
        /** 续充笔数 */
        @SerializedName("CardRechargeNum")
        var cardRechargeNum: Double? = null
        /** 冲减本金 */
        @SerializedName("CardReduceReality")
        var cardReduceReality: Double? = null
        /** 冲减赠金 */
        @SerializedName("CardReduceDonate")
        var cardReduceDonate: Double? = null
        /** 冲减笔数 */
        @SerializedName("CardReduceNum")
        var cardReduceNum: Double? = null
        /** 挂帐还款 */
        @SerializedName("CardBalanceReality")
        var cardBalanceReality: Double? = null
        /** 还款笔数 */
        @SerializedName("CardBalanceNum")
        var cardBalanceNum: Double? = null
        /** 权益卡开卡金额 */
        @SerializedName("EquityOpenAmount")
        var equityOpenAmount: Double? = null
        /** 权益卡续充金额 */
        @SerializedName("EquityRechargeAmount")
        var equityRechargeAmount: Double? = null
        /** 次卡开卡金额 */
        @SerializedName("TicketOpenAmount")
        var ticketOpenAmount: Double? = null
        /** 次卡续充金额 */
        @SerializedName("TicketRechargeAmount")
        var ticketRechargeAmount: Double? = null
        /** 消费本金 */
        @SerializedName("CardConsumeReality")
        var cardConsumeReality: Double? = null
        /** 消费赠金 */
        @SerializedName("CardConsumeDonate")
        var cardConsumeDonate: Double? = null
        /** 次卡抵扣金额 */
        @SerializedName("TicketConsumeAmount")
        var ticketConsumeAmount: Double? = null
        /** 次卡消费次数 */
        @SerializedName("TicketConsumeNum")
        var ticketConsumeNum: Double? = null
        /** 本金余额 */
        @SerializedName("CardTotalReality")
        var cardTotalReality: Double? = null
        /** 赠金余额 */
        @SerializedName("CardTotalDonate")
        var cardTotalDonate: Double? = null
        /** 储值卡张数 */
        @SerializedName("CardTotalNum")
        var cardTotalNum: Int? = null
        /** 当前次卡剩余次数 */
        @SerializedName("CurrentTicketNum")
        var currentTicketNum: Double? = null
        /** 当前权益卡剩余次数 */
        @SerializedName("CurrentEquityNum")
        var currentEquityNum: Double? = null
        /** 卡增加金额 */
        @SerializedName("CardIncreaseMoney")
        var cardIncreaseMoney: Double? = null
        /** 卡消费金额 */
        @SerializedName("CardConsumeMoney")
        var cardConsumeMoney: Double? = null
        /** 卡流入金额 */
        @SerializedName("CardInMoney")
        var cardInMoney: Double? = null
    }
}
