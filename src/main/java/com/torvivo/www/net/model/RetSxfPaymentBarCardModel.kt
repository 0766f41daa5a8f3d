package com.torvivo.www.net.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * The answer to a Suixingfu (随行付) barcode payment, carried on to the result screen as a
 * Parcelable. Keys are the provider's, as in RetSxfPaymentQueryModel.
 */
class RetSxfPaymentBarCardModel() : Parcelable {
    /** 平台订单号, used to query the payment */
    @SerializedName("uuid")
    var uuid: String? = null
    /** 银行订单号 */
    @SerializedName("sxfUuid")
    var sxfUuid: String? = null
    /** 交易状态 */
    @SerializedName("tranSts")
    var tranSts: String? = null
    /** 业务处理信息 */
    @SerializedName("bizMsg")
    var bizMsg: String? = null

    constructor(parcel: Parcel) : this() {
        uuid = parcel.readString()
        sxfUuid = parcel.readString()
        tranSts = parcel.readString()
        bizMsg = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(uuid)
        parcel.writeString(sxfUuid)
        parcel.writeString(tranSts)
        parcel.writeString(bizMsg)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RetSxfPaymentBarCardModel> {
        override fun createFromParcel(parcel: Parcel): RetSxfPaymentBarCardModel {
            return RetSxfPaymentBarCardModel(parcel)
        }

        override fun newArray(size: Int): Array<RetSxfPaymentBarCardModel?> {
            return arrayOfNulls(size)
        }
    }
}
