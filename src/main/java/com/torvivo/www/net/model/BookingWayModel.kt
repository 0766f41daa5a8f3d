/*
 * Holds one booking option, with its amounts, booked hours, state codes and start and end time
 * strings, filled by Gson from the keys in @SerializedName. getRemainTime works out the time left
 * from startTime plus the booked hours against the current clock. getShowTxt turns hour,
 * bookingAmount and fullAmount into a label. The Parcel constructor reads fields in exactly the
 * order writeToParcel writes them.
 */
package com.torvivo.www.net.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.torvivo.www.utils.HOUR
import com.torvivo.www.utils.MINUTE
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.parseDate
import java.util.Date

class BookingWayModel() : Parcelable {

    @SerializedName("BookingAmount")
    var bookingAmount: Double? = null
    @SerializedName("FullAmount")
    var fullAmount: Double? = null
    @SerializedName("Hour")
    var hour: Int? = null
    @SerializedName("Id")
    var id: String? = null
    @SerializedName("OrgId")
    var orgId: String? = null
    @SerializedName("State")
    var state: Int? = null
    @SerializedName("TemplateId")
    var templateId: String? = null
    @SerializedName("Status")
    var status: Int? = null
    @SerializedName("OverMinutes")
    var overMinutes: Int? = null
    @SerializedName("OverAmount")
    var overAmount: Double? = null
    /**
     * getRemainTime parses this with the pattern yyyy-MM-dd HH:mm:ss, so it must keep that format.
     */
    @SerializedName("StartTime")
    var startTime: String? = null
    @SerializedName("EndTime")
    var endTime: String? = null


    // Minutes left until startTime plus the booked hours
    fun getRemainTime(): Long {
        // This adds the booked hours to the parsed start time in milliseconds, subtracts now, then
        // divides by 1000 and by MINUTE; Long division truncates toward zero. The value turns
        // negative once that end point has passed. If parseDate returns null, the !! throws a
        // NullPointerException.
        return (("yyyy-MM-dd HH:mm:ss".parseDate(startTime)!!.time + hour.getOe() * HOUR * 1000 - Date().time) / 1000 / MINUTE)
    }


    fun getShowTxt(): String {
        // Joins fixed Chinese text with hour, bookingAmount and fullAmount, each passed through
        // getOe.
        return "包场" + hour.getOe() + "小时/费用" + bookingAmount.getOe() + ",消费满减房费" + fullAmount.getOe()

    }


    /**
     * Read order must stay Double, Double, Int, String, String, Int, String, Int, Int, Double,
     * String, String, matching writeToParcel.
     */
    constructor(parcel: Parcel) : this() {
        bookingAmount = parcel.readValue(Double::class.java.classLoader) as? Double
        fullAmount = parcel.readValue(Double::class.java.classLoader) as? Double
        hour = parcel.readValue(Int::class.java.classLoader) as? Int
        id = parcel.readString()
        orgId = parcel.readString()
        state = parcel.readValue(Int::class.java.classLoader) as? Int
        templateId = parcel.readString()
        status = parcel.readValue(Int::class.java.classLoader) as? Int
        overMinutes = parcel.readValue(Int::class.java.classLoader) as? Int
        overAmount = parcel.readValue(Double::class.java.classLoader) as? Double
        startTime = parcel.readString()
        endTime = parcel.readString()
    }

    /**
     * writeValue keeps null numbers distinct from zero; the constructor reads them back with
     * readValue.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(bookingAmount)
        parcel.writeValue(fullAmount)
        parcel.writeValue(hour)
        parcel.writeString(id)
        parcel.writeString(orgId)
        parcel.writeValue(state)
        parcel.writeString(templateId)
        parcel.writeValue(status)
        parcel.writeValue(overMinutes)
        parcel.writeValue(overAmount)
        parcel.writeString(startTime)
        parcel.writeString(endTime)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BookingWayModel> {
        override fun createFromParcel(parcel: Parcel): BookingWayModel {
            return BookingWayModel(parcel)
        }

        override fun newArray(size: Int): Array<BookingWayModel?> {
            return arrayOfNulls(size)
        }
    }

}
