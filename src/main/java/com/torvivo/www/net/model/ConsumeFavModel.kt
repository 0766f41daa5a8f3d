package com.torvivo.www.net.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * A member coupon or ticket-card use that can be applied to a consume line or to the whole bill.
 * isCoupon tells the two apart: coupons carry couponType, deductionAmount and the items they are
 * limited to; tickets carry ticketId and ticketName. The picker groups tickets of one card into a
 * local entry whose ticketList holds them. Parcelable because it travels with the consume lines.
 */
class ConsumeFavModel() : Parcelable {
    @SerializedName("Id")
    var id: String? = null

    /** true a coupon, false a ticket-card use */
    @SerializedName("IsCoupon")
    var isCoupon: Boolean = false

    /** coupon type, see TicketType */
    @SerializedName("CouponType")
    var couponType: Int? = null

    @SerializedName("CouponTypeName")
    var couponTypeName: String? = null

    /** cash off, or the kept rate on a 10-point scale for discount coupons */
    @SerializedName("DeductionAmount")
    var deductionAmount: Double? = null

    /** minimum spend of a 满减 coupon */
    @SerializedName("AmountLimit")
    var amountLimit: Double? = null

    /** stacks with the line's own discount */
    @SerializedName("IsShare")
    var isShare: Boolean? = null

    /** may be used on a line paid by member card */
    @SerializedName("IsCard")
    var isCard: Boolean? = null

    /** the items the coupon is limited to, each with its own deduction; empty means any item */
    @SerializedName("Items")
    var items: List<Item>? = null

    @SerializedName("TicketId")
    var ticketId: String? = null

    @SerializedName("TicketName")
    var ticketName: String? = null

    @SerializedName("TicketType")
    var ticketType: Int? = null

    /** local: the uses of one ticket card, grouped by the picker */
    var ticketList: MutableList<ConsumeFavModel>? = null

    @SerializedName("ExpireTime")
    var expireTime: String? = null

    @SerializedName("OrgName")
    var orgName: String? = null

    /** sort key of the list */
    @SerializedName("Time")
    var time: String? = null

    /** local: what a whole-bill coupon actually takes off */
    var wholeRealDeductionAmount: Double? = null

    /**
     * Reads in the order writeToParcel writes.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        isCoupon = parcel.readValue(Boolean::class.java.classLoader) as? Boolean ?: false
        couponType = parcel.readValue(Int::class.java.classLoader) as? Int
        couponTypeName = parcel.readString()
        deductionAmount = parcel.readValue(Double::class.java.classLoader) as? Double
        amountLimit = parcel.readValue(Double::class.java.classLoader) as? Double
        isShare = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        isCard = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        items = parcel.createTypedArrayList(Item.CREATOR)
        ticketId = parcel.readString()
        ticketName = parcel.readString()
        ticketType = parcel.readValue(Int::class.java.classLoader) as? Int
        ticketList = parcel.createTypedArrayList(CREATOR)
        expireTime = parcel.readString()
        orgName = parcel.readString()
        time = parcel.readString()
        wholeRealDeductionAmount = parcel.readValue(Double::class.java.classLoader) as? Double
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeValue(isCoupon)
        parcel.writeValue(couponType)
        parcel.writeString(couponTypeName)
        parcel.writeValue(deductionAmount)
        parcel.writeValue(amountLimit)
        parcel.writeValue(isShare)
        parcel.writeValue(isCard)
        parcel.writeTypedList(items)
        parcel.writeString(ticketId)
        parcel.writeString(ticketName)
        parcel.writeValue(ticketType)
        parcel.writeTypedList(ticketList)
        parcel.writeString(expireTime)
        parcel.writeString(orgName)
        parcel.writeString(time)
        parcel.writeValue(wholeRealDeductionAmount)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ConsumeFavModel> {
        override fun createFromParcel(parcel: Parcel): ConsumeFavModel {
            return ConsumeFavModel(parcel)
        }

        override fun newArray(size: Int): Array<ConsumeFavModel?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * An item a coupon applies to (id is the item id) and the amount it takes off that item.
     */
    class Item() : Parcelable {
        @SerializedName("Id")
        var id: String? = null

        @SerializedName("DeductionAmount")
        var deductionAmount: Double? = null

        constructor(parcel: Parcel) : this() {
            id = parcel.readString()
            deductionAmount = parcel.readValue(Double::class.java.classLoader) as? Double
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(id)
            parcel.writeValue(deductionAmount)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Item> {
            override fun createFromParcel(parcel: Parcel): Item {
                return Item(parcel)
            }

            override fun newArray(size: Int): Array<Item?> {
                return arrayOfNulls(size)
            }
        }
    }
}
