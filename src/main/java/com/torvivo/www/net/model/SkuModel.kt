package com.torvivo.www.net.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * One SKU of a goods item: its id and the spec values that pick it, in the order of specNames.
 */
class SkuModel() : Parcelable {
    @SerializedName("Id")
    var id: String? = null

    /** the spec names, in the order of propVals */
    @SerializedName("SpecNames")
    var specNames: List<String>? = null

    /** one value per spec, e.g. ["L", "红"] */
    @SerializedName("PropVals")
    var propVals: List<String>? = null

    /**
     * Reads in the order writeToParcel writes.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        specNames = parcel.createStringArrayList()
        propVals = parcel.createStringArrayList()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeStringList(specNames)
        parcel.writeStringList(propVals)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SkuModel> {
        override fun createFromParcel(parcel: Parcel): SkuModel {
            return SkuModel(parcel)
        }

        override fun newArray(size: Int): Array<SkuModel?> {
            return arrayOfNulls(size)
        }
    }
}
