package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

/**
 * A payment line of a consume settlement; member card lines also carry the card, its password or
 * SMS code and the points used.
 */
class ReqConsumePaymentModel : ReqPaymentModel() {

    @SerializedName("CardId")
    var cardId: String? = null

    @SerializedName("CardNo")
    var cardNo: String? = null

    @SerializedName("CardTypeId")
    var cardTypeId: String? = null

    @SerializedName("CardTypeName")
    var cardTypeName: String? = null

    @SerializedName("CardCategory")
    var cardCategory: Int? = null

    @SerializedName("Password")
    var password: String? = null

    @SerializedName("SmsVerifCode")
    var smsVerifCode: String? = null

    @SerializedName("UserId")
    var userId: String? = null

    @SerializedName("IntergalAmount")
    var intergalAmount: Double? = null

    @SerializedName("IntergalNum")
    var intergalNum: Int? = null
}
