/*
 * Holds one area record that Gson fills from the JSON keys named in each @SerializedName, and adds
 * a checked flag so lists can treat it as an ItemCheckable. It can also travel inside a Parcel.
 * writeToParcel and the Parcel constructor handle the same eight fields in the same order, and
 * CREATOR rebuilds instances through that constructor.
 */
package com.torvivo.www.net.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.torvivo.www.utils.ItemCheckable

class AreaModel() : ItemCheckable, Parcelable {

    @SerializedName("Id")
    var id: String? = null
    @SerializedName("Name")
    var name: String? = null
    @SerializedName("Operator")
    var operator: String? = null
    @SerializedName("OptTime")
    var optTime: String? = null
    @SerializedName("Sort")
    var sort: Int? = null
    @SerializedName("State")
    var state: Int? = null
    @SerializedName("IsDefault")
    var isDefault: Int? = null
    @SerializedName("FloorId")
    var floorId: String? = null

    /**
     * checked has no place in writeToParcel, so an AreaModel rebuilt from a Parcel always starts
     * with checked = false.
     */
    override var checked: Boolean = false


    /**
     * The reads must follow writeToParcel field for field; swapping or adding one on a single side
     * shifts every later value.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        name = parcel.readString()
        operator = parcel.readString()
        optTime = parcel.readString()
        // readValue paired with writeValue keeps a null Int as null, and as? Int gives null if the
        // slot holds anything else.
        sort = parcel.readValue(Int::class.java.classLoader) as? Int
        state = parcel.readValue(Int::class.java.classLoader) as? Int
        isDefault = parcel.readValue(Int::class.java.classLoader) as? Int
        floorId = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(operator)
        parcel.writeString(optTime)
        parcel.writeValue(sort)
        parcel.writeValue(state)
        parcel.writeValue(isDefault)
        parcel.writeString(floorId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AreaModel> {
        override fun createFromParcel(parcel: Parcel): AreaModel {
            return AreaModel(parcel)
        }

        override fun newArray(size: Int): Array<AreaModel?> {
            return arrayOfNulls(size)
        }
    }

}
