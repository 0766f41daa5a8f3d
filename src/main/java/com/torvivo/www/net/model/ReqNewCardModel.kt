package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel
import com.torvivo.www.ui.model.CardModel
import com.torvivo.www.ui.model.SalesInfo
import com.torvivo.www.ui.model.Ticket

/**
 * Opens a new member card: the card and its member as entered, the recharge scheme, the money paid
 * and given, the payment lines, the sales staff, and the coupons and tickets that come with it.
 */
class ReqNewCardModel(ctx: Context, card: CardModel? = null) : ReqBaseModel(ctx) {

    @SerializedName("Card")
    var card: CardModel? = card

    @SerializedName("ChargeSchemeId")
    var chargeSchemeId: String? = null

    @SerializedName("ChargeSchemeName")
    var chargeSchemeName: String? = null

    @SerializedName("ChargeSchemePrice")
    var chargeSchemePrice: Double? = null

    @SerializedName("ChargeSchemeType")
    var chargeSchemeType: Int? = null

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
     * One payment line of the opening and the person who took it.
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
     * A coupon type given with the new card and how many.
     */
    class CouponType {

        @SerializedName("Id")
        var id: String? = null

        @SerializedName("Name")
        var name: String? = null

        @SerializedName("Num")
        var num: Int? = null
    }
}
