/*
 * Holds one row of a multi-type list, either an item row or the user row, told apart by itemType.
 * It also travels between Android components as a Parcelable. The secondary constructor and
 * writeToParcel must keep the same field order, and CREATOR rebuilds instances through that
 * constructor.
 */
package com.torvivo.www.net.model

import android.os.Parcel
import android.os.Parcelable
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName

/**
 * SerializedName ties each JSON key to its property; every parameter has a default, so a row can
 * be built with only some fields set.
 */
data class XxcItemModel(
        @SerializedName("duration") var duration:Int?=null,
        @SerializedName("itemId") var itemId:String?=null,
        @SerializedName("itemName") var itemName:String?=null,
        @SerializedName("itemImage") var itemImage:String?=null,
        @SerializedName("itemCode") var itemCode:String?=null,
        @SerializedName("price") var price:String?=null,
        @SerializedName("technicianId") var technicianId:String??=null,
        @SerializedName("technicianName") var technicianName:String?=null,
        var userPhone:String?=null,
        var userName:String?=null,
        var realUserName:String?=null,
        var userId:String??=null,
        override var itemType:Int=0
): MultiItemEntity , Parcelable{
        /**
         * Reads the eight values in exactly the order writeToParcel writes them; readValue with
         * the as? Int cast keeps a null duration null.
         */
        constructor(parcel: Parcel) : this(
                parcel.readValue(Int::class.java.classLoader) as? Int,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
        ) {
        }

        /**
         * userPhone, userName, realUserName, userId and itemType are not written, so after
         * unparceling they are null and itemType is 0.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeValue(duration)
                parcel.writeString(itemId)
                parcel.writeString(itemName)
                parcel.writeString(itemImage)
                parcel.writeString(itemCode)
                parcel.writeString(price)
                parcel.writeString(technicianId)
                parcel.writeString(technicianName)
        }

        override fun describeContents(): Int {
                return 0
        }

        companion object CREATOR : Parcelable.Creator<XxcItemModel> {
                override fun createFromParcel(parcel: Parcel): XxcItemModel {
                        return XxcItemModel(parcel)
                }

                override fun newArray(size: Int): Array<XxcItemModel?> {
                        return arrayOfNulls(size)
                }
        }


        /** The user row of the reservation panel is the row of itemType 1. */
        val isUser: Boolean get() = itemType == 1

        /** An item row's texts: the item, its technician and its duration in minutes. */
        val title: String? get() = itemName
        val desc: String? get() = technicianName
        /**
         * A duration of 45 gives "45分钟"; a null duration gives null.
         */
        val timeText: String? get() = duration?.let { "${it}分钟" }
}
