package com.torvivo.www.net.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.torvivo.www.utils.ItemCheckable

/**
 * A work shift (班次) of a department: its hours, early/late rules, the shift it rolls over to,
 * and, on the shift board, the technicians on it.
 */
class RetClassicModel() : ItemCheckable, Parcelable {
    @SerializedName("Id")
    var id: String? = null
    @SerializedName("Name")
    var name: String? = null
    /** Start time, HH:mm:ss */
    @SerializedName("STime")
    var sTime: String? = null
    /** End time, HH:mm:ss */
    @SerializedName("ETime")
    var eTime: String? = null
    /** 允许超前就绪 */
    @SerializedName("AllowEarlyClass")
    var allowEarlyClass: Boolean? = null
    /** 允许超时下班 */
    @SerializedName("AllowLaterClass")
    var allowLaterClass: Boolean? = null
    /** How many minutes before the start a technician may get ready. */
    @SerializedName("EarlyClassDuration")
    var earlyClassDuration: Int? = null
    /** The shift this one is switched to automatically. */
    @SerializedName("ChangeClassId")
    var changeClassId: String? = null
    @SerializedName("DeptId")
    var deptId: String? = null
    @SerializedName("DeptName")
    var deptName: String? = null
    @SerializedName("OrgId")
    var orgId: String? = null
    @SerializedName("Operator")
    var operator: String? = null

    /** The technicians on this shift, filled in by the shift board. */
    var personList: List<RetDataPerson>? = null

    override var checked: Boolean = false

    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        name = parcel.readString()
        sTime = parcel.readString()
        eTime = parcel.readString()
        allowEarlyClass = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        allowLaterClass = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        earlyClassDuration = parcel.readValue(Int::class.java.classLoader) as? Int
        changeClassId = parcel.readString()
        deptId = parcel.readString()
        deptName = parcel.readString()
        orgId = parcel.readString()
        operator = parcel.readString()
        personList = parcel.createTypedArrayList(RetDataPerson)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(sTime)
        parcel.writeString(eTime)
        parcel.writeValue(allowEarlyClass)
        parcel.writeValue(allowLaterClass)
        parcel.writeValue(earlyClassDuration)
        parcel.writeString(changeClassId)
        parcel.writeString(deptId)
        parcel.writeString(deptName)
        parcel.writeString(orgId)
        parcel.writeString(operator)
        parcel.writeTypedList(personList)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RetClassicModel> {
        override fun createFromParcel(parcel: Parcel): RetClassicModel {
            return RetClassicModel(parcel)
        }

        override fun newArray(size: Int): Array<RetClassicModel?> {
            return arrayOfNulls(size)
        }
    }
}
