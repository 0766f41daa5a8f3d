package com.torvivo.www.net.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * A mini-program appointment order waiting for a room, with the items booked. Uses the camelCase
 * keys of the other mini-program order models.
 */
class XcxAppointmentOrderModel() : Parcelable {
    @SerializedName("orderId")
    var orderId: String? = null

    @SerializedName("items")
    var items: List<XxcItemModel>? = null

    /**
     * Reads in the order writeToParcel writes.
     */
    constructor(parcel: Parcel) : this() {
        orderId = parcel.readString()
        items = parcel.createTypedArrayList(XxcItemModel.CREATOR)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(orderId)
        parcel.writeTypedList(items)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<XcxAppointmentOrderModel> {
        override fun createFromParcel(parcel: Parcel): XcxAppointmentOrderModel {
            return XcxAppointmentOrderModel(parcel)
        }

        override fun newArray(size: Int): Array<XcxAppointmentOrderModel?> {
            return arrayOfNulls(size)
        }
    }
}
