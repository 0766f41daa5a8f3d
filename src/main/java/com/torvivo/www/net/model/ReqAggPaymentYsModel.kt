/*
 * Carries the Yinsheng payment block as JSON, through the Gson names on each field, and as a
 * Parcel between Android components. It has the same fields as the Fuyou block except the pay
 * type. CREATOR hands a Parcel to the second constructor, which reads the fields back in the order
 * writeToParcel writes them.
 */
package com.torvivo.www.net.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Yinsheng (银盛) aggregated payment: the merchant, the scanned trade, the shop date and the amount
 * left to pay.
 */
class ReqAggPaymentYsModel() : ReqAggPaymentModel() {

    @SerializedName("MchCd")
    var mchCd: String? = null

    @SerializedName("TradeNo")
    var tradeNo: String? = null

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
        outTradeNo = parcel.readString()
        shopDate = parcel.readString()
        // totalAmount goes through writeValue, so a null amount is kept. The safe cast yields null
        // instead of throwing if the slot holds no Double.
        totalAmount = parcel.readValue(Double::class.java.classLoader) as? Double
    }

    /**
     * The four strings come first and the amount last; the constructor depends on this order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(mchCd)
        parcel.writeString(tradeNo)
        parcel.writeString(outTradeNo)
        parcel.writeString(shopDate)
        parcel.writeValue(totalAmount)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ReqAggPaymentYsModel> {
        override fun createFromParcel(parcel: Parcel): ReqAggPaymentYsModel {
            return ReqAggPaymentYsModel(parcel)
        }

        override fun newArray(size: Int): Array<ReqAggPaymentYsModel?> {
            return arrayOfNulls(size)
        }
    }
}
