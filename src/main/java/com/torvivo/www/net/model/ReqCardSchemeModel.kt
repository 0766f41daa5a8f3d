package com.torvivo.www.net.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * The recharge scheme chosen for a card opening or recharge: its price, the amount given on top and
 * how many months and days it adds.
 */
class ReqCardSchemeModel() : Parcelable {

    @SerializedName("Id")
    var id: String? = null

    @SerializedName("Name")
    var name: String? = null

    @SerializedName("Price")
    var price: Double? = null

    @SerializedName("Donate")
    var donate: Double? = null

    @SerializedName("Months")
    var months: Int? = null

    @SerializedName("Days")
    var days: Int? = null

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        name = parcel.readString()
        price = parcel.readValue(Double::class.java.classLoader) as? Double
        donate = parcel.readValue(Double::class.java.classLoader) as? Double
        months = parcel.readValue(Int::class.java.classLoader) as? Int
        days = parcel.readValue(Int::class.java.classLoader) as? Int
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeValue(price)
        parcel.writeValue(donate)
        parcel.writeValue(months)
        parcel.writeValue(days)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ReqCardSchemeModel> {
        override fun createFromParcel(parcel: Parcel): ReqCardSchemeModel {
            return ReqCardSchemeModel(parcel)
        }

        override fun newArray(size: Int): Array<ReqCardSchemeModel?> {
            return arrayOfNulls(size)
        }
    }
}
