/*
 * Carries the Fuyou payment block as JSON, through the Gson names on each field, and as a Parcel
 * between Android components. The no-argument constructor leaves every field null for the screens
 * to fill. CREATOR hands a Parcel to the second constructor, which reads the values back in
 * exactly the order writeToParcel writes them.
 */
package com.torvivo.www.net.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Fuyou (富友) aggregated payment: the merchant, the scanned trade, its pay type (1 WeChat, 2
 * Alipay), the shop date and the amount left to pay.
 */
class ReqAggPaymentFyModel() : ReqAggPaymentModel() {

    @SerializedName("MchCd")
    var mchCd: String? = null

    @SerializedName("TradeNo")
    var tradeNo: String? = null

    @SerializedName("PayType")
    var payType: Int? = null

    @SerializedName("OutTradeNo")
    var outTradeNo: String? = null

    @SerializedName("ShopDate")
    var shopDate: String? = null

    @SerializedName("TotalAmount")
    var totalAmount: Double? = null

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this() {
        mchCd = parcel.readString()
        tradeNo = parcel.readString()
        // writeValue tags each value with its type, so a null payType survives the round trip. The
        // safe cast gives null instead of throwing if the slot holds anything other than an Int.
        payType = parcel.readValue(Int::class.java.classLoader) as? Int
        outTradeNo = parcel.readString()
        shopDate = parcel.readString()
        totalAmount = parcel.readValue(Double::class.java.classLoader) as? Double
    }

    /**
     * Adding, removing or reordering a field here needs the same change in the Parcel constructor,
     * because values are matched only by position.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(mchCd)
        parcel.writeString(tradeNo)
        parcel.writeValue(payType)
        parcel.writeString(outTradeNo)
        parcel.writeString(shopDate)
        parcel.writeValue(totalAmount)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ReqAggPaymentFyModel> {
        override fun createFromParcel(parcel: Parcel): ReqAggPaymentFyModel {
            return ReqAggPaymentFyModel(parcel)
        }

        override fun newArray(size: Int): Array<ReqAggPaymentFyModel?> {
            return arrayOfNulls(size)
        }
    }
}
