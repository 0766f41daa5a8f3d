package com.torvivo.www.net.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * One payment of a recharge bill. id is the payment type (changed when the payment is edited),
 * primaryId the payment record itself. Parcelable because it travels inside AnalyseRechargeModel.
 */
class AnalyseRechargePaymentModel() : Parcelable {
    /** id of the payment type used */
    @SerializedName("Id")
    var id: String? = null

    /** id of this payment record */
    @SerializedName("PrimaryId")
    var primaryId: String? = null

    @SerializedName("Name")
    var name: String? = null

    @SerializedName("Amount")
    var amount: Double? = null

    /**
     * Reads in the order writeToParcel writes.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        primaryId = parcel.readString()
        name = parcel.readString()
        amount = parcel.readValue(Double::class.java.classLoader) as? Double
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(primaryId)
        parcel.writeString(name)
        parcel.writeValue(amount)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AnalyseRechargePaymentModel> {
        override fun createFromParcel(parcel: Parcel): AnalyseRechargePaymentModel {
            return AnalyseRechargePaymentModel(parcel)
        }

        override fun newArray(size: Int): Array<AnalyseRechargePaymentModel?> {
            return arrayOfNulls(size)
        }
    }
}
