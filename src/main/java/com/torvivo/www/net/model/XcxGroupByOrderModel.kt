/*
 * Holds one group-buy order record read by Gson from the JSON keys named in its annotations, and
 * moves it between Android components as a Parcelable. writeToParcel writes the 26 properties in
 * constructor order, and the Parcel constructor reads them back by position in that same order.
 * Adding, removing or reordering a property therefore means editing both lists at the same
 * position. Otherwise every later field is read from the wrong slot.
 */
package com.torvivo.www.net.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Every property defaults to null, so a JSON object missing a key leaves that property null.
 * Prices, times and codes stay as raw strings, with no number or date parsing here.
 */
class XcxGroupByOrderModel(
    @SerializedName("assignOperator")
    var assignOperator: String? = null,

    @SerializedName("assignTime")
    var assignTime: String? = null,

    @SerializedName("currentPrice")
    var currentPrice: String? = null,

    @SerializedName("dealTitle")
    var dealTitle: String? = null,

    @SerializedName("itemId")
    var itemId: String? = null,

    @SerializedName("itemName")
    var itemName: String? = null,

    @SerializedName("itemImage")
    var itemImage: String? = null,

    @SerializedName("itemCode")
    var itemCode: String? = null,

    @SerializedName("mainOrderNo")
    var mainOrderNo: String? = null,

    @SerializedName("orderId")
    var orderId: String? = null,

    @SerializedName("orderNo")
    var orderNo: String? = null,

    @SerializedName("orderTime")
    var orderTime: String? = null,

    @SerializedName("orderType")
    var orderType: String? = null,

    @SerializedName("originalPrice")
    var originalPrice: String? = null,

    @SerializedName("quantity")
    var quantity: Int? = null,

    @SerializedName("roomId")
    var roomId: String? = null,

    @SerializedName("roomName")
    var roomName: String? = null,

    @SerializedName("roomType")
    var roomType: String? = null,

    @SerializedName("serviceEndTime")
    var serviceEndTime: String? = null,

    @SerializedName("serviceStartTime")
    var serviceStartTime: String? = null,

    @SerializedName("status")
    var status: Int? = null,

    @SerializedName("statusText")
    var statusText: String? = null,

    @SerializedName("technicianId")
    var technicianId: String? = null,

    @SerializedName("technicianName")
    var technicianName: String? = null,

    @SerializedName("verificationCode")
    var verificationCode: String? = null,

    @SerializedName("duration")
    var duration: Int? = null

) : Parcelable {
    // Reads by position only, so the read sequence must match writeToParcel exactly. The three Int
    // fields use readValue, so a null written by writeValue comes back as null. The as? cast also
    // yields null, rather than throwing, if the stored value is not an Int.
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int
    ) {
    }

    // flags goes unused because none of these fields is itself a Parcelable.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(assignOperator)
        parcel.writeString(assignTime)
        parcel.writeString(currentPrice)
        parcel.writeString(dealTitle)
        parcel.writeString(itemId)
        parcel.writeString(itemName)
        parcel.writeString(itemImage)
        parcel.writeString(itemCode)
        parcel.writeString(mainOrderNo)
        parcel.writeString(orderId)
        parcel.writeString(orderNo)
        parcel.writeString(orderTime)
        parcel.writeString(orderType)
        parcel.writeString(originalPrice)
        // writeValue stores a type tag ahead of the value, so a null quantity survives the trip. A
        // plain writeInt could not represent null.
        parcel.writeValue(quantity)
        parcel.writeString(roomId)
        parcel.writeString(roomName)
        parcel.writeString(roomType)
        parcel.writeString(serviceEndTime)
        parcel.writeString(serviceStartTime)
        parcel.writeValue(status)
        parcel.writeString(statusText)
        parcel.writeString(technicianId)
        parcel.writeString(technicianName)
        parcel.writeString(verificationCode)
        parcel.writeValue(duration)
    }

    // Returns 0 because none of the parcelled fields holds a file descriptor.
    override fun describeContents(): Int {
        return 0
    }

    // Naming the companion CREATOR gives the class the static CREATOR field that Parcel looks up
    // to rebuild instances. XcxUserOrderModel also passes it to createTypedArrayList.
    companion object CREATOR : Parcelable.Creator<XcxGroupByOrderModel> {
        override fun createFromParcel(parcel: Parcel): XcxGroupByOrderModel {
            return XcxGroupByOrderModel(parcel)
        }

        override fun newArray(size: Int): Array<XcxGroupByOrderModel?> {
            return arrayOfNulls(size)
        }
    }
}
