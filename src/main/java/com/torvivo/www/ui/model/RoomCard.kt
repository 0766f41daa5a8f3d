/*
 * Carries a room key card's face code between screens as a Parcelable. writeToParcel stores its
 * single string, and CREATOR rebuilds the card through the Parcel constructor, which reads that
 * string back.
 */
package com.torvivo.www.ui.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * A room key card bound to a room; the room board lists its face code.
 */
class RoomCard() : Parcelable {
    @SerializedName("FaceCode")
    var faceCode: String? = null

    constructor(parcel: Parcel) : this() {
        // A null face code written by writeString reads back as null.
        faceCode = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(faceCode)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RoomCard> {
        override fun createFromParcel(parcel: Parcel): RoomCard {
            return RoomCard(parcel)
        }

        override fun newArray(size: Int): Array<RoomCard?> {
            return arrayOfNulls(size)
        }
    }
}
