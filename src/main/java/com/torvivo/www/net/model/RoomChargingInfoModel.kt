/*
 * Holds one room's charging details, parsed from JSON through Gson's SerializedName keys, and lets
 * them be passed between Android components as a Parcelable. The parcel constructor and
 * writeToParcel must handle the fields in the same order, because a Parcel stores values by
 * position and not by name. CREATOR rebuilds instances through that constructor.
 */
package com.torvivo.www.net.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class RoomChargingInfoModel(

    @field:SerializedName("Bookings")
    var bookings: List<BookingWayModel>? = null,
    @field:SerializedName("GoodsFee")
    var goodsFee: Double? = null,
    @field:SerializedName("ItemFee")
    var itemFee: Double? = null,

    @field:SerializedName("RoomFee")
    var roomFee: Double? = null,
    @field:SerializedName("DeductFee")
    var deductFee: Double? = null,

    @field:SerializedName("Rule")
    var rule: ChargingRuleModel? = null,

    @field:SerializedName("Template")
    var template: ChargingTemplateModel? = null,
    @field:SerializedName("Timespans")
    var timespans: List<TimespanWayModel>? = null,
    @field:SerializedName("PauseMinites")
    var pauseMinites: Int? = null,
    @field:SerializedName("IsPausing")
    var isPausing: Int? = null,

    @field:SerializedName("PauseStart")
    var pauseStart: String? = null
) : Parcelable {
    /**
     * Reads back exactly in writeToParcel's order; moving or adding a field on one side only
     * shifts every later value. readValue with a safe cast gives back null where null was written.
     */
    constructor(parcel: Parcel) : this(
        parcel.createTypedArrayList(BookingWayModel),
        parcel.readValue(Double::class.java.classLoader) as? Double,
        parcel.readValue(Double::class.java.classLoader) as? Double,
        parcel.readValue(Double::class.java.classLoader) as? Double,
        parcel.readValue(Double::class.java.classLoader) as? Double,
        parcel.readParcelable<ChargingRuleModel>(ChargingRuleModel::class.java.classLoader),
        parcel.readParcelable<ChargingTemplateModel>(ChargingTemplateModel::class.java.classLoader),
        parcel.createTypedArrayList(TimespanWayModel),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeTypedList writes a marker for a null list, so createTypedArrayList returns null
        // rather than an empty list.
        parcel.writeTypedList(bookings)
        // writeValue records a type tag with each value, so null fees stay null instead of
        // becoming zero.
        parcel.writeValue(goodsFee)
        parcel.writeValue(itemFee)
        parcel.writeValue(roomFee)
        parcel.writeValue(deductFee)
        // writeParcelable also accepts null, and readParcelable then returns null.
        parcel.writeParcelable(rule, flags)
        parcel.writeParcelable(template, flags)
        parcel.writeTypedList(timespans)
        parcel.writeValue(pauseMinites)
        parcel.writeValue(isPausing)
        parcel.writeString(pauseStart)
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up this companion object by the name CREATOR to rebuild the object from a
     * Parcel.
     */
    companion object CREATOR : Parcelable.Creator<RoomChargingInfoModel> {
        override fun createFromParcel(parcel: Parcel): RoomChargingInfoModel {
            return RoomChargingInfoModel(parcel)
        }

        override fun newArray(size: Int): Array<RoomChargingInfoModel?> {
            return arrayOfNulls(size)
        }
    }

}
