/*
 * Card settlement request: Gson sends the annotated fields (User, Card, Schema, the Sales,
 * Coupons, Tickets and Payments lists, one block per pay channel, and the amounts). The same
 * object also passes between Android components as a Parcelable. The Parcel constructor reads the
 * fields in exactly the order writeToParcel writes them, so any added, removed or reordered field
 * must change in both places, or every later value comes from the wrong slot. Only the fields
 * listed in writeToParcel cross the Parcel, and no ReqBaseModel values are written here.
 */
package com.torvivo.www.net.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * desc 请求参数卡结算Model
 */
class ReqPaymentCard(ctx: Context? = null) : ReqBaseModel(ctx), Parcelable {
    /**
     * Nested models go through writeParcelable, so each is either null or a Parcelable that is
     * read back with its own class loader.
     */
    @SerializedName(value = "User")
    var user: ReqUserModel? = null

    @SerializedName(value = "Card")
    var card: ReqCardModel? = null

    /**
     * Defaults to false, but the Parcel path restores whatever was written, including null.
     */
    @SerializedName(value = "IsPreCard")
    var isPreCard: Boolean? = false

    @SerializedName(value = "Schema")
    var scheme: ReqCardSchemeModel? = null

    //销售员
    @SerializedName(value = "Sales")
    var sales: List<ReqCardSalesModel>? = null

    //优惠券
    @SerializedName(value = "Coupons")
    var coupons: List<ReqCouponModel>? = null

    //服务券
    @SerializedName(value = "Tickets")
    var tickets: List<ReqTicketModel>? = null

    //会员卡支付
    @SerializedName(value = "Payments")
    var payments: List<ReqPaymentModel>? = null

    @SerializedName(value = "Sxf")
    var sxf: ReqAggPaymentSxfModel? = null

    //扫码银盛支付
    @SerializedName(value = "Ys")
    var ys: ReqAggPaymentYsModel? = null

    @SerializedName(value = "Fy")
    var fy: ReqAggPaymentFyModel? = null

    //乐刷支付
    @SerializedName(value = "LePay")
    var ls: ReqAggPaymentLsModel? = null

    @SerializedName(value = "Recharge")
    var recharge: Double? = null
    @SerializedName(value = "Donate")
    var donate: Double? = null

    //总金额
    @SerializedName(value = "Total")
    var total: Double? = null

    var outTradeNo: String? = null
    var ysepayResult: RetYSPaymentBarCardModel? = null
    var fypayResult: RetFYPaymentBarCardModel? = null
    var fypayNewResult: RetNewFYPaymentBarCardModel? = null
    var sxfpayResult: RetSxfPaymentBarCardModel? = null
    var lspayResult: RetLsPaymentBarCardModel? = null

    /**
     * The primary constructor runs first with a null context, so every property initializer,
     * including checkinOrderList declared below, has run before these reads overwrite the values.
     */
    constructor(parcel: Parcel) : this() {
        user = parcel.readParcelable(ReqUserModel::class.java.classLoader)
        card = parcel.readParcelable(ReqCardModel::class.java.classLoader)
        scheme = parcel.readParcelable(ReqCardSchemeModel::class.java.classLoader)
        // createTypedArrayList returns null when writeTypedList was given null, so an absent list
        // stays null and does not become empty.
        sales = parcel.createTypedArrayList(ReqCardSalesModel.CREATOR)
        coupons = parcel.createTypedArrayList(ReqCouponModel.CREATOR)
        tickets = parcel.createTypedArrayList(ReqTicketModel.CREATOR)
        payments = parcel.createTypedArrayList(ReqPaymentModel.CREATOR)
        sxf = parcel.readParcelable(ReqAggPaymentSxfModel::class.java.classLoader)
        ys = parcel.readParcelable(ReqAggPaymentYsModel::class.java.classLoader)
        fy = parcel.readParcelable(ReqAggPaymentFyModel::class.java.classLoader)
        ls = parcel.readParcelable(ReqAggPaymentLsModel::class.java.classLoader)
        // writeValue tags each boxed value, so a null Double or Boolean comes back as null; as?
        // also gives null for a value of another type.
        recharge = parcel.readValue(Double::class.java.classLoader) as? Double
        donate = parcel.readValue(Double::class.java.classLoader) as? Double
        total = parcel.readValue(Double::class.java.classLoader) as? Double
        isPreCard = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        outTradeNo = parcel.readString()
        ysepayResult = parcel.readParcelable(RetYSPaymentBarCardModel::class.java.classLoader)
        fypayResult = parcel.readParcelable(RetFYPaymentBarCardModel::class.java.classLoader)
        fypayNewResult = parcel.readParcelable(RetNewFYPaymentBarCardModel::class.java.classLoader)
        sxfpayResult = parcel.readParcelable(RetSxfPaymentBarCardModel::class.java.classLoader)
        lspayResult = parcel.readParcelable(RetLsPaymentBarCardModel::class.java.classLoader)
        // Read last because it is written last, even though the property is declared after the
        // companion.
        checkinOrderList = parcel.createStringArrayList()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(user, flags)
        parcel.writeParcelable(card, flags)
        parcel.writeParcelable(scheme, flags)
        parcel.writeTypedList(sales)
        parcel.writeTypedList(coupons)
        parcel.writeTypedList(tickets)
        parcel.writeTypedList(payments)
        parcel.writeParcelable(sxf, flags)
        parcel.writeParcelable(ys, flags)
        parcel.writeParcelable(fy, flags)
        parcel.writeParcelable(ls, flags)
        parcel.writeValue(recharge)
        parcel.writeValue(donate)
        parcel.writeValue(total)
        parcel.writeValue(isPreCard)
        parcel.writeString(outTradeNo)
        parcel.writeParcelable(ysepayResult, flags)
        parcel.writeParcelable(fypayResult, flags)
        parcel.writeParcelable(fypayNewResult, flags)
        parcel.writeParcelable(sxfpayResult, flags)
        parcel.writeParcelable(lspayResult, flags)
        parcel.writeStringList(checkinOrderList)
    }

    /**
     * 0 means the parceled data holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ReqPaymentCard> {
        override fun createFromParcel(parcel: Parcel): ReqPaymentCard {
            return ReqPaymentCard(parcel)
        }

        /**
         * Gives an array of the requested size with every entry null.
         */
        override fun newArray(size: Int): Array<ReqPaymentCard?> {
            return arrayOfNulls(size)
        }
    }

    @SerializedName(value = "CheckinOrderList")
    var checkinOrderList: List<String>? = null
}
