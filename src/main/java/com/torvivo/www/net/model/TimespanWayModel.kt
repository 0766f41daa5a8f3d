/*
 * Describes one priced time span (start, end, hourly amount) that Gson fills from JSON and that
 * Android can pass between components as a Parcelable. writeToParcel and the Parcel constructor
 * must handle the fields in the same order, and CREATOR rebuilds instances from a Parcel.
 */
package com.torvivo.www.net.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.torvivo.www.utils.getDoubleValue

data class TimespanWayModel(
    /**
     * 结束时间
     */
    @SerializedName("End")
    var end: String? = null,

    /**
     * 时间段每小时金额
     */
    @SerializedName("HourlyAmount")
    var hourlyAmount: Double? = null,

    /**
     * id
     */
    @SerializedName("Id")
    var id: String? = null,

    /**
     * 组织ID
     */
    @SerializedName("OrgId")
    var orgId: String? = null,

    /**
     * 开始时间
     */
    @SerializedName("Start")
    var start: String? = null,

    /**
     * 状态
     */
    @SerializedName("State")
    var state: String? = null,

    /**
     * 模板ID
     */
    @SerializedName("TemplateId")
    var templateId: String? = null
) : Parcelable {
    /**
     * Reads the fields back in the order writeToParcel wrote them; hourlyAmount uses readValue
     * because writeValue also records whether the value was null, and the result goes through
     * getDoubleValue.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readValue(Double::class.java.classLoader).getDoubleValue(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    /**
     * The write order must match the read order in the Parcel constructor, so a new field has to
     * be added at the same position in both.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(end)
        parcel.writeValue(hourlyAmount)
        parcel.writeString(id)
        parcel.writeString(orgId)
        parcel.writeString(start)
        parcel.writeString(state)
        parcel.writeString(templateId)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds the creator through the static field named CREATOR; newArray returns an array
     * of nulls for the caller to fill.
     */
    companion object CREATOR : Parcelable.Creator<TimespanWayModel> {
        override fun createFromParcel(parcel: Parcel): TimespanWayModel {
            return TimespanWayModel(parcel)
        }

        override fun newArray(size: Int): Array<TimespanWayModel?> {
            return arrayOfNulls(size)
        }
    }
}
