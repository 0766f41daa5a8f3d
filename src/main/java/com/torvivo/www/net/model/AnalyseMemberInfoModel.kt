package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

/**
 * One member card in the member info report: owner, card type, balances and days without use.
 */
class AnalyseMemberInfoModel {
    @SerializedName("Name")
    var name: String? = null

    @SerializedName("Phone")
    var phone: String? = null

    @SerializedName("CardNo")
    var cardNo: String? = null

    @SerializedName("CardTypeName")
    var cardTypeName: String? = null

    @SerializedName("CardState")
    var cardState: Int? = null

    @SerializedName("ExpireTime")
    var expireTime: String? = null

    @SerializedName("Balance")
    var balance: Double? = null

    @SerializedName("RealityBalance")
    var realityBalance: Double? = null

    @SerializedName("DonateBalance")
    var donateBalance: Double? = null

    /** 沉默天数 */
    @SerializedName("SilentDays")
    var silentDays: Double? = null
}
