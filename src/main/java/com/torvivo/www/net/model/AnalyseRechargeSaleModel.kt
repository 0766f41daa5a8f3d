package com.torvivo.www.net.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * One salesperson credited with part of a recharge, and the amount credited to them. Parcelable
 * because it travels inside AnalyseRechargeModel.
 */
class AnalyseRechargeSaleModel() : Parcelable {
    /** the salesperson's id */
    @SerializedName("Id")
    var id: String? = null

    @SerializedName("Name")
    var name: String? = null

    @SerializedName("Code")
    var code: String? = null

    @SerializedName("Amount")
    var amount: Double? = null

    /**
     * Reads in the order writeToParcel writes.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        name = parcel.readString()
        code = parcel.readString()
        amount = parcel.readValue(Double::class.java.classLoader) as? Double
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(code)
        parcel.writeValue(amount)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AnalyseRechargeSaleModel> {
        override fun createFromParcel(parcel: Parcel): AnalyseRechargeSaleModel {
            return AnalyseRechargeSaleModel(parcel)
        }

        override fun newArray(size: Int): Array<AnalyseRechargeSaleModel?> {
            return arrayOfNulls(size)
        }
    }
}
