package com.torvivo.www.net.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ResBaseModel

/**
 * The appointments of a day (一天的列表), one row per appointment group.
 */
class ResAppointmentDayListModel : ResBaseModel() {

    @SerializedName("RetData")
    var retData: List<RetData>? = null

    /**
     * One appointment: guest, arrival time, room, reception and the technicians booked; passed to
     * the check-in screen as a Parcelable.
     */
    class RetData() : Parcelable {
        @SerializedName("GroupId")
        var groupId: String? = null
        @SerializedName("Name")
        var name: String? = null
        @SerializedName("Phone")
        var phone: String? = null
        @SerializedName("RoomCode")
        var roomCode: String? = null
        /** yyyy-MM-dd HH:mm:ss */
        @SerializedName("ArrivalTime")
        var arrivalTime: String? = null
        /** 接待人 */
        @SerializedName("Operator")
        var operator: String? = null
        @SerializedName("OptTime")
        var optTime: String? = null
        /** 1 booked (预约中), 2 checked in (已入客), other values cancelled */
        @SerializedName("State")
        var state: Int? = null
        /** True when only part of the group is still booked; such groups can't be edited. */
        @SerializedName("IsPart")
        var isPart: Boolean = false
        @SerializedName("PersonRegs")
        var personRegs: List<PersonReg>? = null

        /** The state as the list shows it. */
        val stateStr: String
            get() = when (state) {
                1 -> "预约中"
                2 -> "已入客"
                else -> "已取消"
            }

        constructor(parcel: Parcel) : this() {
            groupId = parcel.readString()
            name = parcel.readString()
            phone = parcel.readString()
            roomCode = parcel.readString()
            arrivalTime = parcel.readString()
            operator = parcel.readString()
            optTime = parcel.readString()
            state = parcel.readValue(Int::class.java.classLoader) as? Int
            isPart = parcel.readInt() == 1
            @Suppress("UNCHECKED_CAST")
            val regs = parcel.readValue(PersonReg::class.java.classLoader) as? List<PersonReg>
            personRegs = regs
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(groupId)
            parcel.writeString(name)
            parcel.writeString(phone)
            parcel.writeString(roomCode)
            parcel.writeString(arrivalTime)
            parcel.writeString(operator)
            parcel.writeString(optTime)
            parcel.writeValue(state)
            parcel.writeInt(if (isPart) 1 else 0)
            // Written as a list value, so each PersonReg goes through writeValue.
            parcel.writeValue(personRegs)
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
