package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel
import com.torvivo.www.ui.model.SalesInfo
import com.torvivo.www.ui.model.Ticket

/**
 * Recharges an existing member card: the scheme, the money paid and given, the payment lines, the
 * sales staff, and the coupons and tickets that come with it.
 */
class ReqCardChargeModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("CardId")
    var cardId: String? = null

    @SerializedName("CardTypeId")
    var cardTypeId: String? = null

    @SerializedName("ChargeSchemeType")
    var chargeSchemeType: Int? = null

    /** Sent only for scheme type 1. */
    @SerializedName("ChargeSchemePrice")
    var chargeSchemePrice: Double? = null

    @SerializedName("Money")
    var money: Double = 0.0

    @SerializedName("Donate")
    var donate: Double = 0.0

    @SerializedName("TotalMoney")
    var totalMoney: Double? = null

    @SerializedName("TotalCoponMoney")
    var totalCoponMoney: Double? = null

    @SerializedName("TotalTicketMoney")
    var totalTicketMoney: Double? = null

    @SerializedName("CardTradeDetailList")
    var cardTradeDetailList: List<CardTradeDetail>? = null

    @SerializedName("RechargeSalesList")
    var rechargeSalesList: List<SalesInfo>? = null

    @SerializedName("CouponTypeList")
    var couponTypeList: List<CouponType>? = null

    @SerializedName("TicketList")
    var ticketList: List<Ticket>? = null

    /**
     * One payment line of the recharge and the person who took it.
     */
    class CardTradeDetail {

        @SerializedName("PaymentId")
        var paymentId: String? = null

        @SerializedName("Pay")
        var pay: Double? = null

        @SerializedName("SalesName")
        var salesName: String? = null

        @SerializedName("SalesCode")
        var salesCode: String? = null

        @SerializedName("SalesId")
        var salesId: String? = null
    }

    /**
     * A coupon type given with the recharge, how many, and its price.
     */
    class CouponType {

        @SerializedName("Id")
        var id: String? = null

        @SerializedName("Name")
        var name: String? = null

        @SerializedName("Num")
        var num: Int? = null

        @SerializedName("Price")
        var price: Double? = null
    }
}
