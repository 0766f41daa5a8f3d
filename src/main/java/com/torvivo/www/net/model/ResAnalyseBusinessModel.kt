/*
 * Gson target for the business-analysis response, where RetData holds scalar totals and per-day
 * chart series and each series is a list of DayValue. Keys missing from the JSON leave the
 * matching property null, so readers must null-check every total and list.
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ResBaseModel

/**
 *　经营分析 返回的数据
 */
class ResAnalyseBusinessModel : ResBaseModel() {

    /**
     * Typed Any, so Gson fills it with whatever JSON shape arrives, such as a map, a string or a
     * number.
     */
    @SerializedName("Exception")
    var exception: Any? = null

    @SerializedName("RetData")
    var retData: RetData? = null

    /**
     * Most totals pair with a Chart_ list under the same key, e.g. Busi_Income with
     * Chart_Busi_Income; counts are still read as Double.
     */
    class RetData {

        @SerializedName("Busi_Income")
        var busiIncome: Double? = null//    营业实收+营业虚收

        @SerializedName("Busi_Virtual")
        var busiVirtual: Double? = null//营业虚收

        @SerializedName("Busi_Real")
        var busiReal: Double? = null//营业实收

        @SerializedName("Consume_Avg")
        var consumeAvg: Double? = null//人均消费

        @SerializedName("Cash_Flow")
        var cashFlow: Double? = null//现金流水

        @SerializedName("Card_Num_Recharge")
        var cardNumRecharge: Double? = null//卡充值总次数

        @SerializedName("Card_Num_New")
        var cardNumNew: Double? = null//新开卡数量

        @SerializedName("Card_Money_Recharge")
        var cardMoneyRecharge: Double? = null//卡充值总额

        @SerializedName("Passenger_Num")
        var passengerNum: Double? = null//总客流数量

        /**
         * The key spelling Colck must match the response exactly; the Kotlin property name can
         * change freely, but the annotation string cannot.
         */
        @SerializedName("Colck_Num_Avg")
        var clockNumAvg: Double? = null//技师平均钟数
        @SerializedName("Colck_Num_Total")
        var colckNumTotal: Double? = null//技师总钟数

        @SerializedName("PassengerAnalysis")
        var passengerAnalysis: List<DayValue>? = null

        @SerializedName("Chart_Consume_Avg")
        var chartConsumeAvg: List<DayValue>? = null //人均消费图表

        @SerializedName("Chart_Passenger_Num")
        var chartPassengerNum: List<DayValue>? = null //总客流图表

        @SerializedName("Chart_Busi_Income")
        var chartBusiIncome: List<DayValue>? = null //总收入图表

        @SerializedName("Chart_Busi_Virtual")
        var chartBusiVirtual: List<DayValue>? = null //虚收图表

        @SerializedName("Chart_Busi_Real")
        var chartBusiReal: List<DayValue>? = null //实收图表

        @SerializedName("Chart_Card_Num_Recharge")
        var chartCardNumRecharge: List<DayValue>? = null//卡充值图表

        @SerializedName("Chart_Card_Num_New")
        var chartCardNumNew: List<DayValue>? = null//新开卡图表

        @SerializedName("Chart_Card_Money_Recharge")
        var chartCardMoneyRecharge: List<DayValue>? = null//卡充值额度

        @SerializedName("Chart_Cash_Flow")
        var chartCashFlow: List<DayValue>? = null//现金流水

        @SerializedName("Chart_Colck_Num_Total")
        var chartColckNumTotal: List<DayValue>? = null//技师总钟数

    }

    /**
     * One type serves every chart list, so each point carries Value, Passenger and Consume
     * together with Day; any field the JSON omits stays null.
     */
    class DayValue {
        @SerializedName("Value")
        var value: Double? = null

        @SerializedName("Passenger")
        var passenger: Double? = null

        @SerializedName("Day")
        var day: String? = null

        @SerializedName("Consume")
        var consume: Double? = null
    }
}
