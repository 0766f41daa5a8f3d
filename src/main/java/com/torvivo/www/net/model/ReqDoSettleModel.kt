package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * Settles the consumes of rooms or hand cards with the chosen payment channels; checkOutRoom also
 * checks the rooms out and aa splits the bill.
 */
class ReqDoSettleModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("ConsumeDetailList")
    var consumeDetailList: List<SettleDetail.ConsumeDetailVm>? = null

    @SerializedName("CheckOutRoom")
    var checkOutRoom: Boolean? = null

    @SerializedName("DiscId")
    var discId: String? = null

    @SerializedName("PayMoney")
    var payMoney: String? = null

    @SerializedName("Pay")
    var pay: String? = null

    @SerializedName("Donate")
    var donate: Double? = null

    @SerializedName("HandCardCodeList")
    var handCardCodeList: List<String>? = null

    @SerializedName("RoomCodeList")
    var roomCodeList: List<String>? = null

    @SerializedName("SettleDetailList")
    var settleDetailList: List<SettleDetail>? = null

    @SerializedName("SettleChannel")
    var settleChannel: Int? = null

    @SerializedName("AA")
    var aa: Boolean? = null
}
