/*
 * Holds a room charging template that Gson fills from JSON and that can cross a Parcel as id, then
 * name, then type. type is a boxed Int written with writeValue, so an unset type comes back as
 * null rather than 0, which is neither of the two listed kinds.
 */
package com.torvivo.www.net.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * A room charging template. type 1 charges by time slot, 2 by booking the whole room (package).
 */
class ChargingTemplateModel() : Parcelable {
    @SerializedName("Id")
    var id: String? = null

    @SerializedName("Name")
    var name: String? = null

    /** 1 按时段计费, 2 按包场计费 */
    @SerializedName("Type")
    var type: Int? = null

    /**
     * Reads in the order writeToParcel writes.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        name = parcel.readString()
        // A type outside 1 and 2 is kept as read; nothing here checks the range.
        type = parcel.readValue(Int::class.java.classLoader) as? Int
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeValue(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ChargingTemplateModel> {
        override fun createFromParcel(parcel: Parcel): ChargingTemplateModel {
            return ChargingTemplateModel(parcel)
        }

        override fun newArray(size: Int): Array<ChargingTemplateModel?> {
            return arrayOfNulls(size)
        }
    }
}
