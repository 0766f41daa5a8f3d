package com.torvivo.www.net.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ResBaseModel

/**
 * The operation records (操作记录) of one kind of operation, for the monitor screen.
 */
class ResOptRecListModel : ResBaseModel() {

    @SerializedName("RetData")
    var retData: List<RetData>? = null

    /** One operation record: what was done and when; also passed to the operation log tab. */
    class RetData() : Parcelable {
        @SerializedName("OptRemark")
        var optRemark: String? = null
        @SerializedName("OptDate")
        var optDate: String? = null

        constructor(parcel: Parcel) : this() {
            optRemark = parcel.readString()
            optDate = parcel.readString()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(optRemark)
            parcel.writeString(optDate)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<RetData> {
            override fun createFromParcel(parcel: Parcel): RetData {
                return RetData(parcel)
            }

            override fun newArray(size: Int): Array<RetData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
