package com.torvivo.www.net.model

import android.os.Parcel
import android.os.Parcelable
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * A member coupon, or a ticket card given with a card (itemType 1): type and deduction, how many,
 * validity and the items it covers. In the card coupon list itemType 1 is also a section header
 * and -1 an empty placeholder row. Parcelable so the open-card screen can pass the chosen coupons
 * on.
 */
class MemberCouponModel() : MultiItemEntity, Parcelable {
    /** 0 a coupon, 1 a ticket card or section header, -1 an empty placeholder; set locally */
    override var itemType: Int = 0

    @SerializedName("Id")
    var id: String? = null

    /** coupon or ticket card name, or the header title */
    @SerializedName("Name")
    var name: String? = null

    /** coupon type name */
    @SerializedName("TypeName")
    var typeName: String? = null

    /** coupon type, see TicketType */
    @SerializedName("Type")
    var type: Int? = null

    @SerializedName("DeductionAmount")
    var deductionAmount: Double? = null

    @SerializedName("OrgName")
    var orgName: String? = null

    /** "yyyy-MM-dd HH:mm:ss" */
    @SerializedName("ExpireTime")
    var expireTime: String? = null

    /** see MemberCouponState */
    @SerializedName("State")
    var state: Int? = null

    /** how many are given or chosen */
    @SerializedName("Num")
    var num: Int? = null

    @SerializedName("Count")
    var count: Int? = null

    /** uses of a coupon-type ticket card */
    @SerializedName("UseNum")
    var useNum: Int? = null

    /** days a ticket card stays valid */
    @SerializedName("Days")
    var days: Int? = null

    @SerializedName("Price")
    var price: Double? = null

    /** the items covered, with the uses on each (count) */
    @SerializedName("Items")
    var items: List<PersonItem>? = null

    /** names of the items a coupon can be used on */
    @SerializedName("JoinItems")
    var joinItems: List<String>? = null

    /** local: the action row of this coupon is open */
    var expanded: Boolean = false

    /** local: rows under a section header */
    var childSize: Int = 0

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
     * True once expireTime ("yyyy-MM-dd HH:mm:ss") has passed; a missing or unreadable time
     * counts as not expired.
     */
    fun isExpired(): Boolean {
        val time = expireTime
        if (time.isNullOrEmpty()) return false
        val date = try {
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(time)
        } catch (e: Exception) {
            null
        } ?: return false
        return date.before(Date())
    }

    /**
     * Reads in the order writeToParcel writes.
     */
    constructor(parcel: Parcel) : this() {
        itemType = parcel.readInt()
        id = parcel.readString()
        name = parcel.readString()
        typeName = parcel.readString()
        type = parcel.readValue(Int::class.java.classLoader) as? Int
        deductionAmount = parcel.readValue(Double::class.java.classLoader) as? Double
        orgName = parcel.readString()
        expireTime = parcel.readString()
        state = parcel.readValue(Int::class.java.classLoader) as? Int
        num = parcel.readValue(Int::class.java.classLoader) as? Int
        count = parcel.readValue(Int::class.java.classLoader) as? Int
        useNum = parcel.readValue(Int::class.java.classLoader) as? Int
        days = parcel.readValue(Int::class.java.classLoader) as? Int
        price = parcel.readValue(Double::class.java.classLoader) as? Double
        items = parcel.createTypedArrayList(PersonItem.CREATOR)
        joinItems = parcel.createStringArrayList()
        expanded = parcel.readValue(Boolean::class.java.classLoader) as? Boolean ?: false
        childSize = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(itemType)
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(typeName)
        parcel.writeValue(type)
        parcel.writeValue(deductionAmount)
        parcel.writeString(orgName)
        parcel.writeString(expireTime)
        parcel.writeValue(state)
        parcel.writeValue(num)
        parcel.writeValue(count)
        parcel.writeValue(useNum)
        parcel.writeValue(days)
        parcel.writeValue(price)
        parcel.writeTypedList(items)
        parcel.writeStringList(joinItems)
        parcel.writeValue(expanded)
        parcel.writeInt(childSize)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MemberCouponModel> {
        override fun createFromParcel(parcel: Parcel): MemberCouponModel {
            return MemberCouponModel(parcel)
        }

        override fun newArray(size: Int): Array<MemberCouponModel?> {
            return arrayOfNulls(size)
        }
    }
}
