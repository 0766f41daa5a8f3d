package com.torvivo.www.ui.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * A member card as found by card search, or as filled in on the card-opening form and passed on
 * to the charge and payment screens.
 */
class CardModel() : Parcelable {
    @SerializedName("Id")
    var id: String? = null

    @SerializedName("CardNo")
    var cardNo: String? = null

    /** The card's face code; the opening form falls back to the card number. */
    @SerializedName("CardPing")
    var cardPing: String? = null

    @SerializedName("CardTypeId")
    var cardTypeId: String? = null

    @SerializedName("CardTypeName")
    var cardTypeName: String? = null

    /** Smallest amount a first recharge of this card type may be. */
    @SerializedName("FirstMinCharge")
    var firstMinCharge: Double? = null

    @SerializedName("MemberName")
    var memberName: String? = null

    @SerializedName("MemberPhone")
    var memberPhone: String? = null

    @SerializedName("Sex")
    var sex: Int? = null

    @SerializedName("BirthDay")
    var birthDay: String? = null

    @SerializedName("Password")
    var password: String? = null

    @SerializedName("ExpireTime")
    var expireTime: String? = null

    @SerializedName("CupId")
    var cupId: String? = null

    /** Whether the card is opened with a debt (开卡欠款). */
    @SerializedName("IsOverdue")
    var isOverdue: Boolean? = null

    /** The debt amount when isOverdue is set. */
    @SerializedName("Overdue")
    var overdue: Double? = null

    @SerializedName("Balance")
    var balance: Double = 0.0

    @SerializedName("CardTicketListCount")
    var cardTicketListCount: Int? = null

    @SerializedName("CardCouponListCount")
    var cardCouponListCount: Int? = null

    /** The store that opened the card. */
    @SerializedName("OrgName")
    var orgName: String? = null

    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        cardNo = parcel.readString()
        cardPing = parcel.readString()
        cardTypeId = parcel.readString()
        cardTypeName = parcel.readString()
        firstMinCharge = parcel.readValue(Double::class.java.classLoader) as? Double
        memberName = parcel.readString()
        memberPhone = parcel.readString()
        sex = parcel.readValue(Int::class.java.classLoader) as? Int
        birthDay = parcel.readString()
        password = parcel.readString()
        expireTime = parcel.readString()
        cupId = parcel.readString()
        isOverdue = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        overdue = parcel.readValue(Double::class.java.classLoader) as? Double
        balance = parcel.readDouble()
        cardTicketListCount = parcel.readValue(Int::class.java.classLoader) as? Int
        cardCouponListCount = parcel.readValue(Int::class.java.classLoader) as? Int
        orgName = parcel.readString()
        orgId = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(cardNo)
        parcel.writeString(cardPing)
        parcel.writeString(cardTypeId)
        parcel.writeString(cardTypeName)
        parcel.writeValue(firstMinCharge)
        parcel.writeString(memberName)
        parcel.writeString(memberPhone)
        parcel.writeValue(sex)
        parcel.writeString(birthDay)
        parcel.writeString(password)
        parcel.writeString(expireTime)
        parcel.writeString(cupId)
        parcel.writeValue(isOverdue)
        parcel.writeValue(overdue)
        parcel.writeDouble(balance)
        parcel.writeValue(cardTicketListCount)
        parcel.writeValue(cardCouponListCount)
        parcel.writeString(orgName)
        parcel.writeString(orgId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CardModel> {
        override fun createFromParcel(parcel: Parcel): CardModel {
            return CardModel(parcel)
        }

        override fun newArray(size: Int): Array<CardModel?> {
            return arrayOfNulls(size)
        }
    }

    /** The store the card belongs to. */
    @SerializedName("OrgId")
    var orgId: String? = null
}
