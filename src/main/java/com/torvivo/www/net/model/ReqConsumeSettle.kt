package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import java.lang.reflect.Type
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * Settles (结账) the bills of rooms or hand cards: the totals, the member, the whole-order discount
 * and coupon, every consume line, every payment line, and the aggregated-payment block of the
 * provider in use. Between the payment screens it travels as JSON in pConsume.json, together with
 * the out trade number and the provider's first scan response.
 */
class ReqConsumeSettle(ctx: Context? = null) : ReqBaseModel(ctx) {

    @SerializedName("RoomCodes")
    var roomCodes: List<String>? = null

    @SerializedName("HandCards")
    var handCards: List<String>? = null

    @SerializedName("KeepHandCards")
    var keepHandCards: List<String>? = null

    /** Whether the bill is split evenly (AA). */
    @SerializedName("AA")
    var AA: Boolean? = null

    /** Whether the rooms are checked out with the settlement. */
    @SerializedName("CheckOutRoom")
    var checkOutRoom: Boolean? = null

    @SerializedName("DiscId")
    var discId: String? = null

    @SerializedName("DiscCardTypeId")
    var discCardTypeId: String? = null

    @SerializedName("TotalAmount")
    var totalAmount: Double? = null

    @SerializedName("PayAmount")
    var payAmount: Double? = null

    /** What is still to be paid through the aggregated provider. */
    @SerializedName("RemainAmount")
    var remainAmount: Double? = null

    @SerializedName("UserId")
    var userId: String? = null

    @SerializedName("Remark")
    var remark: String? = null

    @SerializedName("WholeCouponId")
    var wholeCouponId: String? = null

    @SerializedName("Vir")
    var vir: ReqConsumeVirModel? = null

    @SerializedName("Consumes")
    var consumes: List<ReqConsumeModel>? = null

    /**
     * Mutable: the payment screens add and replace the aggregated line in place. Read back from
     * pConsume.json, each line comes back as a ReqConsumePaymentModel, so member-card lines keep
     * their card fields.
     */
    @SerializedName("Payments")
    @JsonAdapter(ConsumePaymentsReader::class)
    var payments: MutableList<ReqPaymentModel>? = null

    @SerializedName("Sxf")
    var sxf: ReqAggPaymentSxfModel? = null

    @SerializedName("Fy")
    var fy: ReqAggPaymentFyModel? = null

    @SerializedName("Ys")
    var ys: ReqAggPaymentYsModel? = null

    @SerializedName("LePay")
    var ls: ReqAggPaymentLsModel? = null

    // Local to the payment screens, named as in ReqPaymentCard.
    var outTradeNo: String? = null
    var ysepayResult: RetYSPaymentBarCardModel? = null
    var fypayResult: RetFYPaymentBarCardModel? = null
    var fypayNewResult: RetNewFYPaymentBarCardModel? = null
    var sxfpayResult: RetSxfPaymentBarCardModel? = null
    var lspayResult: RetLsPaymentBarCardModel? = null

    /** The AA flag as the screens read it. */
    val isAA: Boolean?
        get() = AA

    /** The check-out flag as the screens read it. */
    val isCheckOutRoom: Boolean?
        get() = checkOutRoom

    fun setAA(isAA: Boolean) {
        AA = isAA
    }
}

/** Reads a settle's payment lines as ReqConsumePaymentModel; they are written as they are. */
class ConsumePaymentsReader : JsonDeserializer<MutableList<ReqPaymentModel>> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): MutableList<ReqPaymentModel> =
        json.asJsonArray.mapTo(mutableListOf()) { context.deserialize<ReqConsumePaymentModel>(it, ReqConsumePaymentModel::class.java) }
}
