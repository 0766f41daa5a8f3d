/*
 * A Parcelable record of one salesperson's share that can be passed between Android components and
 * also serialized by Gson. A Parcel holds no field names, so the Parcel constructor and
 * writeToParcel must keep the same field order.
 */
package com.torvivo.www.net.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * A salesperson credited with a card opening or recharge and their share of the amount.
 */
class ReqCardSalesModel() : Parcelable {

    @SerializedName("SalesId")
    var salesId: String? = null

    @SerializedName("SalesName")
    var salesName: String? = null

    @SerializedName("SalesCode")
    var salesCode: String? = null

    @SerializedName("Amount")
    var amount: Double? = null

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this() {
        salesId = parcel.readString()
        salesName = parcel.readString()
        salesCode = parcel.readString()
        // If writeValue wrote null, readValue returns null, so a missing amount survives the round
        // trip; as? Double also turns any other type into null.
        amount = parcel.readValue(Double::class.java.classLoader) as? Double
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(salesId)
        parcel.writeString(salesName)
        parcel.writeString(salesCode)
        // writeValue stores a type tag, which is what allows a null Double to be written here.
        parcel.writeValue(amount)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion object named CREATOR becomes the static CREATOR field that Android looks up
     * when it unparcels this class.
     */
    companion object CREATOR : Parcelable.Creator<ReqCardSalesModel> {
        override fun createFromParcel(parcel: Parcel): ReqCardSalesModel {
            return ReqCardSalesModel(parcel)
        }

        override fun newArray(size: Int): Array<ReqCardSalesModel?> {
            return arrayOfNulls(size)
        }
    }
}
