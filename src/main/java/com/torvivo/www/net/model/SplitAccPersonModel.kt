package com.torvivo.www.net.model

import android.os.Parcel
import android.os.Parcelable
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName

/**
 * A staff member who takes a share of split payments: identity, real-name status and share ratio.
 * itemType 1 marks the local "add" row of the settings list. Parcelable so the staff picker can
 * receive and return people.
 */
class SplitAccPersonModel() : MultiItemEntity, Parcelable {
    /** 0 a person, 1 the add row */
    override var itemType: Int = 0

    @SerializedName("Id")
    var id: String? = null

    @SerializedName("Name")
    var name: String? = null

    @SerializedName("Code")
    var code: String? = null

    @SerializedName("Phone")
    var phone: String? = null

    /** 1 未认证, 2 已认证 */
    @SerializedName("Status")
    var status: Int? = null

    /** 可分账比例, percent */
    @SerializedName("Ratio")
    var ratio: Double? = null

    /** 1 when the share is counted in the handover */
    @SerializedName("HandoverCal")
    var handoverCal: Int? = null

    /**
     * Reads in the order writeToParcel writes.
     */
    constructor(parcel: Parcel) : this() {
        itemType = parcel.readInt()
        id = parcel.readString()
        name = parcel.readString()
        code = parcel.readString()
        phone = parcel.readString()
        status = parcel.readValue(Int::class.java.classLoader) as? Int
        ratio = parcel.readValue(Double::class.java.classLoader) as? Double
        handoverCal = parcel.readValue(Int::class.java.classLoader) as? Int
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(itemType)
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(code)
        parcel.writeString(phone)
        parcel.writeValue(status)
        parcel.writeValue(ratio)
        parcel.writeValue(handoverCal)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SplitAccPersonModel> {
        override fun createFromParcel(parcel: Parcel): SplitAccPersonModel {
            return SplitAccPersonModel(parcel)
        }

        override fun newArray(size: Int): Array<SplitAccPersonModel?> {
            return arrayOfNulls(size)
        }
    }
}
