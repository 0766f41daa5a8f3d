/*
 * Groups one user's info with that user's appointment and group-buy order lists, parsed from the
 * userInfo, appointmentOrders and groupbuyOrders keys, and parcels the whole tree. The three
 * writes in writeToParcel must stay in the same order as the three reads in the Parcel
 * constructor.
 */
package com.torvivo.www.net.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class XcxUserOrderModel(
    @SerializedName("userInfo")
    var userInfo: XcxUserInfoModel? = null,

    @SerializedName("appointmentOrders")
    var appointmentOrders: List<XcxAppointmentOrderModel>? = null,

    @SerializedName("groupbuyOrders")
    var groupbuyOrders: List<XcxGroupByOrderModel>? = null
) : Parcelable {
    /**
     * readParcelable needs a class loader because writeParcelable records the class name alongside
     * the data. createTypedArrayList rebuilds each list through its element type's CREATOR. A list
     * written as null comes back null, and an empty list comes back empty.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(XcxUserInfoModel::class.java.classLoader),
        parcel.createTypedArrayList(XcxAppointmentOrderModel.CREATOR),
        parcel.createTypedArrayList(XcxGroupByOrderModel.CREATOR)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeTypedList writes only the size and each element's fields, with no class names. That
        // is why the reading side must name the exact CREATOR.
        parcel.writeParcelable(userInfo, flags)
        parcel.writeTypedList(appointmentOrders)
        parcel.writeTypedList(groupbuyOrders)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<XcxUserOrderModel> {
        override fun createFromParcel(parcel: Parcel): XcxUserOrderModel {
            return XcxUserOrderModel(parcel)
        }

        override fun newArray(size: Int): Array<XcxUserOrderModel?> {
            return arrayOfNulls(size)
        }
    }
}
