/*
 * Carries a YSEPay barcode payment answer, parsed by Gson from the "YsepayResp" key, between
 * screens as a Parcelable. The outer class parcels its nested YsepayResp as one value, and
 * YsepayResp writes its four strings in a fixed order that its parcel constructor reads back in
 * that same order; RetYSPaymentQueryModel reuses YsepayResp.
 */
package com.torvivo.www.net.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * The answer to a YSEPay (银盛) barcode payment, carried on to the result screen as a Parcelable.
 */
class RetYSPaymentBarCardModel() : Parcelable {
    @SerializedName("YsepayResp")
    var ysepayResp: YsepayResp? = null

    constructor(parcel: Parcel) : this() {
        // The nested class's loader lets Android find YsepayResp while unparcelling; a null
        // written by writeParcelable reads back as null.
        ysepayResp = parcel.readParcelable(YsepayResp::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(ysepayResp, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the static CREATOR field that Android looks up to rebuild
     * a Parcelable.
     */
    companion object CREATOR : Parcelable.Creator<RetYSPaymentBarCardModel> {
        override fun createFromParcel(parcel: Parcel): RetYSPaymentBarCardModel {
            return RetYSPaymentBarCardModel(parcel)
        }

        override fun newArray(size: Int): Array<RetYSPaymentBarCardModel?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * YSEPay's answer: the trade number, the trade state (TRADE_SUCCESS, TRADE_PROCESS …) and
     * the messages to show on failure.
     */
    class YsepayResp() : Parcelable {
        @SerializedName("TradeNo")
        var tradeNo: String? = null
        @SerializedName("TradeStatus")
        var tradeStatus: String? = null
        @SerializedName("Msg")
        var msg: String? = null
        @SerializedName("SubMsg")
        var subMsg: String? = null

        /**
         * Reads the strings in the exact order writeToParcel writes them, so any new field must
         * sit at the same position in both, or every later value shifts.
         */
        constructor(parcel: Parcel) : this() {
            tradeNo = parcel.readString()
            tradeStatus = parcel.readString()
            msg = parcel.readString()
            subMsg = parcel.readString()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(tradeNo)
            parcel.writeString(tradeStatus)
            parcel.writeString(msg)
            parcel.writeString(subMsg)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<YsepayResp> {
            override fun createFromParcel(parcel: Parcel): YsepayResp {
                return YsepayResp(parcel)
            }

            override fun newArray(size: Int): Array<YsepayResp?> {
                return arrayOfNulls(size)
            }
        }
    }
}
