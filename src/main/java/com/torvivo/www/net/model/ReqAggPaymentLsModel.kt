/*
 * Request body for an aggregated payment call: Gson writes each field under its capitalized JSON
 * key, and Parcelable lets the object pass between Android components. The parcel constructor and
 * writeToParcel must handle the fields in the same order. Nullable numbers go through writeValue
 * and readValue so that a null survives the round trip.
 */
package com.torvivo.www.net.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class ReqAggPaymentLsModel() : ReqAggPaymentModel() {
    @SerializedName("OutTradeNo")
    var outTradeNo: String? = null

    @SerializedName("TradeNo")
    var tradeNo: String? = null

    /**
     * The JSON key is "TotalAmount", even though the Kotlin property is named amount.
     */
    @SerializedName("TotalAmount")
    var amount: Double? = null

    @SerializedName("Key")
    var key: String? = null

    @SerializedName("MchCd")
    var mchCd: String? = null

    @SerializedName("Subject")
    var subject: String? = null

    @SerializedName("ExtraCommonParam")
    var extraCommonParam: String? = null

    @SerializedName("PayType")
    var payType: Int? = null

    @SerializedName("PayWay")
    var payWay: Int? = null

    /**
     * Reads fields in exactly the order writeToParcel writes them, so a field added or moved on
     * only one side shifts every later value. The as? casts turn a value of the wrong type into
     * null instead of throwing.
     */
    constructor(parcel: Parcel) : this() {
        outTradeNo = parcel.readString()
        tradeNo = parcel.readString()
        amount = parcel.readValue(Double::class.java.classLoader) as? Double
        key = parcel.readString()
        mchCd = parcel.readString()
        subject = parcel.readString()
        extraCommonParam = parcel.readString()
        payType = parcel.readValue(Int::class.java.classLoader) as? Int
        payWay = parcel.readValue(Int::class.java.classLoader) as? Int
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(outTradeNo)
        parcel.writeString(tradeNo)
        // writeValue stores a type tag with the value, so a null amount is read back as null;
        // writeDouble could not represent null.
        parcel.writeValue(amount)
        parcel.writeString(key)
        parcel.writeString(mchCd)
        parcel.writeString(subject)
        parcel.writeString(extraCommonParam)
        parcel.writeValue(payType)
        parcel.writeValue(payWay)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks for this object under the name CREATOR. createFromParcel hands off to the
     * parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<ReqAggPaymentLsModel> {
        override fun createFromParcel(parcel: Parcel): ReqAggPaymentLsModel {
            return ReqAggPaymentLsModel(parcel)
        }

        override fun newArray(size: Int): Array<ReqAggPaymentLsModel?> {
            return arrayOfNulls(size)
        }
    }
}
