package com.torvivo.www.ui.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * The outcome of a payment handed to the result screen: the charge or settlement request that was
 * paid, the payment method used and the amount. A QR payment's socket push (requestType 0xA) fills
 * outTradeNo and resultCode.
 */
class PaymentResult() : Parcelable {
    /** The order number the QR code was issued for. */
    @SerializedName("OutTradeNo")
    var outTradeNo: String? = null

    /** "SUCCESS" when the payment went through. */
    @SerializedName("ResultCode")
    var resultCode: String? = null

    @SerializedName("Amount")
    var amount: Double? = null

    @SerializedName("PaymentId")
    var paymentId: String? = null

    /** "0" WeChat, "1" Alipay, "2" cash, "3" card balance, "-1" other. */
    @SerializedName("PayType")
    var payType: String? = null

    /** The request that was paid for. */
    var reqModel: ChargeModel? = null

    constructor(parcel: Parcel) : this() {
        outTradeNo = parcel.readString()
        resultCode = parcel.readString()
        amount = parcel.readValue(Double::class.java.classLoader) as? Double
        paymentId = parcel.readString()
        payType = parcel.readString()
        reqModel = parcel.readParcelable(ChargeModel::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(outTradeNo)
        parcel.writeString(resultCode)
        parcel.writeValue(amount)
        parcel.writeString(paymentId)
        parcel.writeString(payType)
        parcel.writeParcelable(reqModel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PaymentResult> {
        override fun createFromParcel(parcel: Parcel): PaymentResult {
            return PaymentResult(parcel)
        }

        override fun newArray(size: Int): Array<PaymentResult?> {
            return arrayOfNulls(size)
        }
    }
}
