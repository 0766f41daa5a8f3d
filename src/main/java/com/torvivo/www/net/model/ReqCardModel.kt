package com.torvivo.www.net.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * The member card of a card opening or recharge: its type, number, expiry, overdue setting, SMS
 * binding and who opened it. The JSON names follow MemberCardModel, so an opened card reads back
 * under the same keys.
 */
class ReqCardModel() : Parcelable {

    @SerializedName("Id")
    var id: String? = null

    @SerializedName("OrgId")
    var orgId: String? = null

    @SerializedName("CardTypeId")
    var typeId: String? = null

    @SerializedName("CardTypeName")
    var typeName: String? = null

    @SerializedName("CardType")
    var cardType: Int? = null

    @SerializedName("CardNo")
    var cardNo: String? = null

    @SerializedName("IsBindSMS")
    var bindSMS: Boolean? = null

    @SerializedName("ExpireTime")
    var expireTime: String? = null

    /** Whether the card may go negative. */
    @SerializedName("IsOverdue")
    var isOverdue: Boolean? = null

    /** How far the card may go negative. */
    @SerializedName("Overdue")
    var overdueAmount: Double? = null

    /**
     * The screens assign both the overdue flag (a Boolean) and the overdue amount (a Double?) to
     * this one name. A Boolean sets isOverdue, a number sets overdueAmount and null clears
     * overdueAmount. Reading gives the amount when there is one, else the flag. Not serialized
     * itself.
     */
    var overdue: Any?
        get() = overdueAmount ?: isOverdue
        set(value) {
            when (value) {
                is Boolean -> isOverdue = value
                is Number -> overdueAmount = value.toDouble()
                else -> overdueAmount = null
            }
        }

    @SerializedName("OpenId")
    var openId: String? = null

    @SerializedName("OpenCode")
    var openCode: String? = null

    @SerializedName("OpenName")
    var openName: String? = null

    @SerializedName("Remark")
    var remark: String? = null

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        orgId = parcel.readString()
        typeId = parcel.readString()
        typeName = parcel.readString()
        cardType = parcel.readValue(Int::class.java.classLoader) as? Int
        cardNo = parcel.readString()
        bindSMS = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        expireTime = parcel.readString()
        isOverdue = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        overdueAmount = parcel.readValue(Double::class.java.classLoader) as? Double
        openId = parcel.readString()
        openCode = parcel.readString()
        openName = parcel.readString()
        remark = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(orgId)
        parcel.writeString(typeId)
        parcel.writeString(typeName)
        parcel.writeValue(cardType)
        parcel.writeString(cardNo)
        parcel.writeValue(bindSMS)
        parcel.writeString(expireTime)
        parcel.writeValue(isOverdue)
        parcel.writeValue(overdueAmount)
        parcel.writeString(openId)
        parcel.writeString(openCode)
        parcel.writeString(openName)
        parcel.writeString(remark)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ReqCardModel> {
        override fun createFromParcel(parcel: Parcel): ReqCardModel {
            return ReqCardModel(parcel)
        }

        override fun newArray(size: Int): Array<ReqCardModel?> {
            return arrayOfNulls(size)
        }
    }
}
