package com.torvivo.www.net.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * A coupon or ticket card given by an invitation campaign. Coupons use type, typeName,
 * deductionAmount, expireTime and joinItems; ticket cards use name, total, count, days and items.
 * Parcelable because the campaign screen passes the lists to the detail screens.
 */
class ActivityCouponModel() : Parcelable {
    /** ticket card name */
    @SerializedName("Name")
    var name: String? = null

    /** how many of them are given */
    @SerializedName("Total")
    var total: Int? = null

    /** uses per ticket card */
    @SerializedName("Count")
    var count: Int? = null

    /** days the ticket card stays valid */
    @SerializedName("Days")
    var days: Int? = null

    /** names of the items a ticket card covers */
    @SerializedName("Items")
    var items: List<String>? = null

    /** coupon type, see TicketType */
    @SerializedName("Type")
    var type: Int? = null

    @SerializedName("TypeName")
    var typeName: String? = null

    @SerializedName("DeductionAmount")
    var deductionAmount: Double? = null

    @SerializedName("ExpireTime")
    var expireTime: String? = null

    /** names of the items a coupon can be used on */
    @SerializedName("JoinItems")
    var joinItems: List<String>? = null

    /**
     * Label of the coupon type: 全免券, 折扣券, 现金券, 优惠券, 满减券, 整单折扣券, or "" for an
     * unknown type.
     */
    val typeText: String
        get() = when (TicketType.fromInt(type)) {
            TicketType.free -> "全免券"
            TicketType.discount, TicketType.deducation -> "折扣券"
            TicketType.cash -> "现金券"
            TicketType.coupon -> "优惠券"
            TicketType.fullDiscount -> "满减券"
            TicketType.wholeDiscount -> "整单折扣券"
            else -> ""
        }

    /**
     * Reads in the order writeToParcel writes.
     */
    constructor(parcel: Parcel) : this() {
        name = parcel.readString()
        total = parcel.readValue(Int::class.java.classLoader) as? Int
        count = parcel.readValue(Int::class.java.classLoader) as? Int
        days = parcel.readValue(Int::class.java.classLoader) as? Int
        items = parcel.createStringArrayList()
        type = parcel.readValue(Int::class.java.classLoader) as? Int
        typeName = parcel.readString()
        deductionAmount = parcel.readValue(Double::class.java.classLoader) as? Double
        expireTime = parcel.readString()
        joinItems = parcel.createStringArrayList()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeValue(total)
        parcel.writeValue(count)
        parcel.writeValue(days)
        parcel.writeStringList(items)
        parcel.writeValue(type)
        parcel.writeString(typeName)
        parcel.writeValue(deductionAmount)
        parcel.writeString(expireTime)
        parcel.writeStringList(joinItems)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ActivityCouponModel> {
        override fun createFromParcel(parcel: Parcel): ActivityCouponModel {
            return ActivityCouponModel(parcel)
        }

        override fun newArray(size: Int): Array<ActivityCouponModel?> {
            return arrayOfNulls(size)
        }
    }
}
