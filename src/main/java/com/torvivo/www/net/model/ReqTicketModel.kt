/*
 * A ticket line used two ways: Gson writes it to JSON under its SerializedName keys, and Android
 * passes it between components as a Parcelable. The platform rebuilds copies through CREATOR,
 * which calls the parcel constructor.
 */
package com.torvivo.www.net.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * A ticket (次卡券) put on a ticket card when it is opened or recharged: its price, validity in
 * days, number and count.
 */
class ReqTicketModel() : Parcelable {

    @SerializedName("Id")
    var id: String? = null

    @SerializedName("Name")
    var name: String? = null

    @SerializedName("Days")
    var days: Int? = null

    @SerializedName("Price")
    var price: Double? = null

    @SerializedName("Num")
    var num: Int? = null

    @SerializedName("Count")
    var count: Int? = null

    @SerializedName("Type")
    var type: Int? = null

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        name = parcel.readString()
        // writeValue records a null as such, so readValue hands it back and the safe cast keeps
        // days null instead of failing.
        days = parcel.readValue(Int::class.java.classLoader) as? Int
        price = parcel.readValue(Double::class.java.classLoader) as? Double
        num = parcel.readValue(Int::class.java.classLoader) as? Int
        count = parcel.readValue(Int::class.java.classLoader) as? Int
        type = parcel.readValue(Int::class.java.classLoader) as? Int
    }

    /**
     * The order here must match the parcel constructor exactly: two strings, then five numbers.
     * Adding a field in only one of the two places shifts every later read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeValue(days)
        parcel.writeValue(price)
        parcel.writeValue(num)
        parcel.writeValue(count)
        parcel.writeValue(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ReqTicketModel> {
        override fun createFromParcel(parcel: Parcel): ReqTicketModel {
            return ReqTicketModel(parcel)
        }

        override fun newArray(size: Int): Array<ReqTicketModel?> {
            return arrayOfNulls(size)
        }
    }
}
