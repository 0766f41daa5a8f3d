/*
 * Moves one salesperson's recharge share between screens as a Parcelable. CREATOR rebuilds it
 * through the Parcel constructor, which must read the four fields in exactly the order
 * writeToParcel writes them, so any new field goes into both in the same position.
 */
package com.torvivo.www.ui.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * A salesperson credited with part of a card recharge, sent as one entry of the recharge sales
 * list.
 */
class SalesInfo() : Parcelable {
    @SerializedName("RechargeMoney")
    var rechargeMoney: Double? = null

    @SerializedName("SalesCode")
    var salesCode: String? = null

    @SerializedName("SalesName")
    var salesName: String? = null

    @SerializedName("SalesId")
    var salesId: String? = null

    constructor(parcel: Parcel) : this() {
        // Reading with readValue and a safe cast keeps a missing recharge amount null instead of
        // turning it into 0.0.
        rechargeMoney = parcel.readValue(Double::class.java.classLoader) as? Double
        salesCode = parcel.readString()
        salesName = parcel.readString()
        salesId = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeValue records the value's type together with the value, so null is kept and
        // readValue can read it back.
        parcel.writeValue(rechargeMoney)
        parcel.writeString(salesCode)
        parcel.writeString(salesName)
        parcel.writeString(salesId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SalesInfo> {
        override fun createFromParcel(parcel: Parcel): SalesInfo {
            return SalesInfo(parcel)
        }

        override fun newArray(size: Int): Array<SalesInfo?> {
            return arrayOfNulls(size)
        }
    }
}
