package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * Member card search: technicians search by exact card number or phone, others by partial card
 * number or phone; cardNoOrPing matches the chip code.
 */
class ReqCardSearchModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("MemberPhoneOnly")
    var memberPhoneOnly: String? = null

    @SerializedName("CardNo")
    var cardNo: String? = null

    @SerializedName("MemberPhone")
    var memberPhone: String? = null

    @SerializedName("CardNo_Like")
    var cardNo_Like: String? = null

    @SerializedName("CardNoOrPing")
    var cardNoOrPing: String? = null
}
