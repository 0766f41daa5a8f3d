package com.torvivo.www.ui

import android.os.Parcel
import android.os.Parcelable

/**
 * Where goods are ordered to, handed to the goods-order screen: the room and its floor (area).
 */
class PickerGoodsModel(
    val roomCode: String?,
    val floorId: String?,
    val floorName: String?,
) : Parcelable {
    constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString(), parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(roomCode)
        parcel.writeString(floorId)
        parcel.writeString(floorName)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<PickerGoodsModel> {
        override fun createFromParcel(parcel: Parcel) = PickerGoodsModel(parcel)

        override fun newArray(size: Int): Array<PickerGoodsModel?> = arrayOfNulls(size)
    }
}
