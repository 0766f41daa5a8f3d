package com.torvivo.www.net.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * A recharge plan of a member card: the amount paid, the gift, the validity and the coupons or
 * uses it gives. isCustom marks the local "自定义充值" entry and isSelected the chosen plan.
 * Parcelable so the open-card screen can hand it to the confirmation screen.
 */
class CardRechargeSchemeModel() : Parcelable {
    @SerializedName("Id")
    var id: String? = null

    @SerializedName("Name")
    var name: String? = null

    /** 充值金额 */
    @SerializedName("Amount")
    var amount: Double? = null

    /** 赠送金额 */
    @SerializedName("Donate")
    var donate: Double? = null

    /** 权益卡有效期(月) */
    @SerializedName("Months")
    var months: Int? = null

    /** 次卡有效期(天) */
    @SerializedName("Days")
    var days: Int? = null

    /** coupons given, or uses for a ticket card */
    @SerializedName("CouponNum")
    var couponNum: Int? = null

    /** local: the custom-amount entry */
    var isCustom: Boolean = false

    /** local: the chosen plan */
    var isSelected: Boolean = false

    /**
     * Reads in the order writeToParcel writes.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        name = parcel.readString()
        amount = parcel.readValue(Double::class.java.classLoader) as? Double
        donate = parcel.readValue(Double::class.java.classLoader) as? Double
        months = parcel.readValue(Int::class.java.classLoader) as? Int
        days = parcel.readValue(Int::class.java.classLoader) as? Int
        couponNum = parcel.readValue(Int::class.java.classLoader) as? Int
        isCustom = parcel.readValue(Boolean::class.java.classLoader) as? Boolean ?: false
        isSelected = parcel.readValue(Boolean::class.java.classLoader) as? Boolean ?: false
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeValue(amount)
        parcel.writeValue(donate)
        parcel.writeValue(months)
        parcel.writeValue(days)
        parcel.writeValue(couponNum)
        parcel.writeValue(isCustom)
        parcel.writeValue(isSelected)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CardRechargeSchemeModel> {
        override fun createFromParcel(parcel: Parcel): CardRechargeSchemeModel {
            return CardRechargeSchemeModel(parcel)
        }

        override fun newArray(size: Int): Array<CardRechargeSchemeModel?> {
            return arrayOfNulls(size)
        }
    }
}
