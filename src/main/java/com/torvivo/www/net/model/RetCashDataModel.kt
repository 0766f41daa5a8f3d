/*
 * Gson-mapped cash summary for a period bounded by the STime and ETime strings. It carries five
 * lists of CashDataModel rows plus bill counts, deduction and replay amounts and a hand-card
 * deposit object. Every field is nullable, so a key missing from the JSON stays null.
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

class RetCashDataModel {

    //cashFlows:第一行统计部分。
    //consumes:第三行的计时部分
    //storeds:第三行的计次部分
    //equitys:第二行的期权部分。
    //tickets:券

    //流水
    @SerializedName("CashFlows")
    var cashFlows: List<CashDataModel>? = null
    /**
     * Typed Double, so a JSON count such as 12 arrives as 12.0.
     */
    @SerializedName("ConsumeBillNumber")
    var consumeBillNumber: Double? = null
    @SerializedName("Consumes")
    var consumes: List<CashDataModel>? = null
    @SerializedName("DeductDonateAmount")
    var deductDonateAmount: Double? = null
    @SerializedName("DeductRealityAmount")
    var deductRealityAmount: Double? = null
    @SerializedName("ETime")
    var eTime:String?=null
    @SerializedName("Equitys")
    var equitys: List<CashDataModel>? = null
    @SerializedName("HandcardDeposit")
    var handcardDeposit: HandCardDepositModel? = null
    @SerializedName("RechargeBillNumber")
    var rechargeBillNumber: Double? = null
    @SerializedName("ReplayAmount")
    var replayAmount: Double? = null
    @SerializedName("STime")
    var sTime: String? = null
    @SerializedName("Storeds")
    var storeds: List<CashDataModel>? = null
    @SerializedName("Tickets")
    var tickets: List<CashDataModel>? = null

}
