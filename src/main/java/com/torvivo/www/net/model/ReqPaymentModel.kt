package com.torvivo.www.net.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * One payment line of a card, repayment, deposit or settle request: the payment type and the
 * amount paid with it. Open so a settle can add member-card lines (ReqConsumePaymentModel); the
 * parcel carries only the fields declared here.
 */
open class ReqPaymentModel() : Parcelable {

    @SerializedName("PaymentId")
    var paymentId: String? = null

    @SerializedName("PaymentName")
    var paymentName: String? = null

    @SerializedName("PaymentType")
    var paymentType: Int? = null

    @SerializedName("Pay")
    var pay: Double? = null

    /** The amount typed on a payment row of the balance-offset and repayment pickers. */
    @SerializedName("Amount")
    var amount: Double? = null

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this() {
        paymentId = parcel.readString()
        paymentName = parcel.readString()
        paymentType = parcel.readValue(Int::class.java.classLoader) as? Int
        pay = parcel.readValue(Double::class.java.classLoader) as? Double
        amount = parcel.readValue(Double::class.java.classLoader) as? Double
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(paymentId)
        parcel.writeString(paymentName)
        parcel.writeValue(paymentType)
        parcel.writeValue(pay)
        parcel.writeValue(amount)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ReqPaymentModel> {
        override fun createFromParcel(parcel: Parcel): ReqPaymentModel {
            return ReqPaymentModel(parcel)
        }

        override fun newArray(size: Int): Array<ReqPaymentModel?> {
            return arrayOfNulls(size)
        }
    }
}
