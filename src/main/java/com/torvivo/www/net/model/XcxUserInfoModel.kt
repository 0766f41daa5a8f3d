/*
 * Holds a user's phone, display and real names and id from JSON, and parcels them as four strings.
 * The Parcel constructor reads them in the exact order writeToParcel writes them, so any new field
 * must go into both at the same position. XcxUserOrderModel nests this class through
 * writeParcelable and readParcelable.
 */
package com.torvivo.www.net.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class XcxUserInfoModel(
    @SerializedName("userPhone")
    var userPhone: String? = null,

    @SerializedName("userName")
    var userName: String? = null,

    @SerializedName("realUserName")
    var realUserName: String? = null,

    @SerializedName("userId")
    var userId: String? = null
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userPhone)
        parcel.writeString(userName)
        parcel.writeString(realUserName)
        parcel.writeString(userId)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The static CREATOR field produced here is what readParcelable in XcxUserOrderModel relies on
     * to rebuild this class.
     */
    companion object CREATOR : Parcelable.Creator<XcxUserInfoModel> {
        override fun createFromParcel(parcel: Parcel): XcxUserInfoModel {
            return XcxUserInfoModel(parcel)
        }

        override fun newArray(size: Int): Array<XcxUserInfoModel?> {
            return arrayOfNulls(size)
        }
    }
}
