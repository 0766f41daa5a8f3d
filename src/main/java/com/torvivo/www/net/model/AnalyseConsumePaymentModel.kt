package com.torvivo.www.net.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * One payment of a settled consume bill: the payment type and the amount paid with it. Parcelable
 * because it travels inside AnalyseConsumeModel.
 */
class AnalyseConsumePaymentModel() : Parcelable {
    /** id of this payment record */
    @SerializedName("Id")
    var id: String? = null

    /** id of the payment type used */
    @SerializedName("PaymentId")
    var paymentId: String? = null

    @SerializedName("PaymentType")
    var paymentType: Int? = null

    @SerializedName("Name")
    var name: String? = null

    @SerializedName("Amount")
    var amount: Double? = null

    /**
     * Reads in the order writeToParcel writes.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        paymentId = parcel.readString()
        paymentType = parcel.readValue(Int::class.java.classLoader) as? Int
        name = parcel.readString()
        amount = parcel.readValue(Double::class.java.classLoader) as? Double
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(paymentId)
        parcel.writeValue(paymentType)
        parcel.writeString(name)
        parcel.writeValue(amount)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AnalyseConsumePaymentModel> {
        override fun createFromParcel(parcel: Parcel): AnalyseConsumePaymentModel {
            return AnalyseConsumePaymentModel(parcel)
        }

        override fun newArray(size: Int): Array<AnalyseConsumePaymentModel?> {
            return arrayOfNulls(size)
        }
    }
}
