package com.torvivo.www.net.model

import android.os.Parcel
import android.os.Parcelable
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName

/**
 * A member (customer) of the shop: identity, contact, SMS binding, remark and how many ticket uses
 * and coupons they hold. In the member picker list it is the item of type 1, followed by its cards
 * (MemberCardModel, type 2). Parcelable so the member screens can pass it on.
 */
class MemberModel() : MultiItemEntity, Parcelable {
    /** Fixed view type of the member row in the member picker. */
    override val itemType: Int
        get() = 1

    /** id of the member record found by phone */
    @SerializedName("Id")
    var id: String? = null

    @SerializedName("Name")
    var name: String? = null

    @SerializedName("Phone")
    var phone: String? = null

    /** where the search result came from; 0 means no member was found */
    @SerializedName("Source")
    var source: Int? = null

    @SerializedName("UserId")
    var userId: String? = null

    @SerializedName("UserName")
    var userName: String? = null

    @SerializedName("UserPhone")
    var userPhone: String? = null

    /** 0 女, 1 男 */
    @SerializedName("Sex")
    var sex: Int? = null

    /** "yyyy-MM-dd HH:mm:ss" */
    @SerializedName("Birthday")
    var birthday: String? = null

    @SerializedName("IsBindSMS")
    var isBindSMS: Boolean? = null

    /**
     * Same flag as isBindSMS, under the name the edit dialog writes.
     */
    var bindSMS: Boolean?
        get() = isBindSMS
        @JvmName("setBindSMSFlag")
        set(value) {
            isBindSMS = value
        }

    @SerializedName("Remark")
    var remark: String? = null

    /** 次卡剩余次数 */
    @SerializedName("TicketNum")
    var ticketNum: Double? = null

    /** 优惠券张数 */
    @SerializedName("CouponNum")
    var couponNum: Double? = null

    /**
     * Reads in the order writeToParcel writes.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        name = parcel.readString()
        phone = parcel.readString()
        source = parcel.readValue(Int::class.java.classLoader) as? Int
        userId = parcel.readString()
        userName = parcel.readString()
        userPhone = parcel.readString()
        sex = parcel.readValue(Int::class.java.classLoader) as? Int
        birthday = parcel.readString()
        isBindSMS = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        remark = parcel.readString()
        ticketNum = parcel.readValue(Double::class.java.classLoader) as? Double
        couponNum = parcel.readValue(Double::class.java.classLoader) as? Double
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(phone)
        parcel.writeValue(source)
        parcel.writeString(userId)
        parcel.writeString(userName)
        parcel.writeString(userPhone)
        parcel.writeValue(sex)
        parcel.writeString(birthday)
        parcel.writeValue(isBindSMS)
        parcel.writeString(remark)
        parcel.writeValue(ticketNum)
        parcel.writeValue(couponNum)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MemberModel> {
        override fun createFromParcel(parcel: Parcel): MemberModel {
            return MemberModel(parcel)
        }

        override fun newArray(size: Int): Array<MemberModel?> {
            return arrayOfNulls(size)
        }
    }
}
