/*
 * Holds one clock record of a technician: Gson fills it from JSON keys given by @SerializedName,
 * Selectable adds a selection flag, and Parcelable lets it pass between Android components. The
 * computed getters turn clockType and state into Chinese labels. timeRemain and canDownClockTime
 * compare times parsed by getTimestamp1 with getNow() and return seconds. The Parcel constructor
 * must read fields in exactly the order writeToParcel writes them. That order is the two
 * constructor parameters, then the body fields, then the fields declared after the companion
 * object. Adding a field therefore means adding it at the same position in both methods.
 */
package com.torvivo.www.ui.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.torvivo.www.utils.getNow
import com.torvivo.www.utils.getTimestamp1

data class TechnicianClockInfo(
    @SerializedName("ConsumeId")
    var consumeId: String? = null,
    @SerializedName("NoticeId")
    var noticeId: String? = null
) : Selectable, Parcelable {
    /**
     * Returns this same instance, not a copy, so changes made through the result change this
     * record.
     */
    fun getMe():TechnicianClockInfo = this
    @SerializedName("RoomCode")
    var roomCode: String? = null

    /** 手牌编号 */
    @SerializedName("HandCardCode")
    var handCardCode: String? = null

    @SerializedName("ItemId")
    var itemId: String? = null

    @SerializedName("ItemCode")
    var itemCode: String? = null

    @SerializedName("ItemName")
    var itemName: String? = null

    /** 项目时长（分钟） */
    @SerializedName("Duration")
    var duration = 0

    @SerializedName("ShowTime")
    var showTime: String? = null

    @SerializedName("STime")
    var sTime: String? = null

    /**
     * A Double, so timeRemain can scale the item length by a fractional number of clocks.
     */
    @SerializedName("Count")
    var count = 0.0

    @SerializedName("ConsumeDuration")
    var consumeDuration = 0

    /**
     * The JSON key is "ETime2", so a payload with only "ETime" leaves this null.
     */
    @SerializedName("ETime2")
    var eTime: String? = null

    @SerializedName("WaitTime")
    var waitTime: String? = null

    @SerializedName("ClockType")
    var clockType = 0

    @SerializedName("State")
    var state = 0

    @SerializedName("ItemCategory")
    var itemCategory = 0

    @SerializedName("NoticeState")
    var noticeState = 0

    @SerializedName("IsAppointment")
    var isAppointment: Boolean = false

    /**
     * The time read by canDownClockTime.
     */
    @SerializedName("AllowDownClockTime")
    var allowDownClockTime: String? = null

    @SerializedName("SettleId")
    var settleId: String? = null

    @SerializedName("SalesCode")
    var salesCode: String? = null

    @SerializedName("SalesName")
    var salesName: String? = null

    @SerializedName("Price")
    var price = 0.0

    @SerializedName("IsSettle")
    var isSettle: Boolean = false

    @SerializedName("IsNotice")
    var isNotice: Boolean = false

    @SerializedName("CouponGroupId")
    var couponGroupId: String? = null

    @SerializedName("MealGroupId")
    var mealGroupId: String? = null


    var techId : String? = null
    var techCode : String? = null
    /**
     * Selection flag required by Selectable; it is written to the parcel, so a parcelled copy
     * keeps it.
     */
    override var isSelected :Boolean= false


    /**
     * Only codes 1 to 6 have labels; any other code is shown raw, for example 9 gives
     * "otherType:9".
     */
    val clockTypeStr
        get() = when(clockType) {
            1 -> "轮钟"
            2 -> "点钟"
            3 -> "Call钟"
            4 -> "加钟"
            5 -> "选钟"
            6 -> "M钟"
            else -> "otherType:$clockType"
        }

    /**
     * Only states 2 to 4 are named; state 1, for example, gives "otherState:1".
     */
    val stateStr
        get() = when(state){
            2 -> "待钟"
            3 -> "上钟"
            4 -> "下钟"
            else -> "otherState:$state"
        }

    /**
     * The end time is the parsed sTime plus count × duration minutes in milliseconds, minus
     * getNow(), divided down to seconds. Example: count 1.0, duration 60 and a start 10 minutes
     * ago give 3,600,000 − 600,000 = 3,000,000 ms, so 3000 s. The result goes negative once that
     * end time has passed, and toLong() truncates toward zero.
     */
    val timeRemain : Long
        get()  =  ((getTimestamp1(sTime) + count * duration * 60 * 1000 - getNow()) / 1000).toLong()
    /**
     * Seconds until allowDownClockTime; it is negative once that moment has passed, and integer
     * division drops any leftover milliseconds.
     */
    val canDownClockTime : Long
        get() = (getTimestamp1(allowDownClockTime) - getNow()) / 1000


    /**
     * The two parameters are read first because writeToParcel writes consumeId and noticeId first.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()
    ) {
        roomCode = parcel.readString()
        handCardCode = parcel.readString()
        itemId = parcel.readString()
        itemCode = parcel.readString()
        itemName = parcel.readString()
        duration = parcel.readInt()
        showTime = parcel.readString()
        sTime = parcel.readString()
        count = parcel.readDouble()
        consumeDuration = parcel.readInt()
        eTime = parcel.readString()
        waitTime = parcel.readString()
        clockType = parcel.readInt()
        state = parcel.readInt()
        itemCategory = parcel.readInt()
        noticeState = parcel.readInt()
        // Booleans travel as single bytes, and any nonzero byte reads back as true.
        isAppointment = parcel.readByte() != 0.toByte()
        allowDownClockTime = parcel.readString()
        settleId = parcel.readString()
        salesCode = parcel.readString()
        salesName = parcel.readString()
        price = parcel.readDouble()
        isSettle = parcel.readByte() != 0.toByte()
        isNotice = parcel.readByte() != 0.toByte()
        couponGroupId = parcel.readString()
        mealGroupId = parcel.readString()
        techId = parcel.readString()
        techCode = parcel.readString()
        isSelected = parcel.readByte() != 0.toByte()
        categoryCode = parcel.readString()
        // Nullable Ints use readValue so that a null written by writeValue comes back as null and
        // not 0.
        clockCode = parcel.readValue(Int::class.java.classLoader) as Int?
        techGroupId = parcel.readString()
        techName = parcel.readString()
        clockStyle = parcel.readValue(Int::class.java.classLoader) as Int?
        salesDuration = parcel.readValue(Int::class.java.classLoader) as Int?
        actualConsumeDuration = parcel.readValue(Int::class.java.classLoader) as Int?
        editedDuration = parcel.readValue(Int::class.java.classLoader) as Int?
    }

    /**
     * Each write here pairs with the read at the same position in the Parcel constructor, and
     * changing one order without the other shifts every later field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(consumeId)
        parcel.writeString(noticeId)
        parcel.writeString(roomCode)
        parcel.writeString(handCardCode)
        parcel.writeString(itemId)
        parcel.writeString(itemCode)
        parcel.writeString(itemName)
        parcel.writeInt(duration)
        parcel.writeString(showTime)
        parcel.writeString(sTime)
        parcel.writeDouble(count)
        parcel.writeInt(consumeDuration)
        parcel.writeString(eTime)
        parcel.writeString(waitTime)
        parcel.writeInt(clockType)
        parcel.writeInt(state)
        parcel.writeInt(itemCategory)
        parcel.writeInt(noticeState)
        parcel.writeByte(if (isAppointment) 1 else 0)
        parcel.writeString(allowDownClockTime)
        parcel.writeString(settleId)
        parcel.writeString(salesCode)
        parcel.writeString(salesName)
        parcel.writeDouble(price)
        parcel.writeByte(if (isSettle) 1 else 0)
        parcel.writeByte(if (isNotice) 1 else 0)
        parcel.writeString(couponGroupId)
        parcel.writeString(mealGroupId)
        parcel.writeString(techId)
        parcel.writeString(techCode)
        parcel.writeByte(if (isSelected) 1 else 0)
        parcel.writeString(categoryCode)
        // writeValue records the value's type along with it, which lets a null Int survive the
        // round trip.
        parcel.writeValue(clockCode)
        parcel.writeString(techGroupId)
        parcel.writeString(techName)
        parcel.writeValue(clockStyle)
        parcel.writeValue(salesDuration)
        parcel.writeValue(actualConsumeDuration)
        parcel.writeValue(editedDuration)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Parcelable needs this companion to be named CREATOR to rebuild instances.
     */
    companion object CREATOR : Parcelable.Creator<TechnicianClockInfo> {
        override fun createFromParcel(parcel: Parcel): TechnicianClockInfo {
            return TechnicianClockInfo(parcel)
        }

        override fun newArray(size: Int): Array<TechnicianClockInfo?> {
            return arrayOfNulls(size)
        }
    }

    /** 项目编码（换项时改为新项目的编码） */
    @SerializedName("CategoryCode")
    var categoryCode: String? = null

    /** 点钟标记（换项后为 1） */
    @SerializedName("ClockCode")
    var clockCode: Int? = null

    @SerializedName("TechGroupId")
    var techGroupId: String? = null

    @SerializedName("TechName")
    var techName: String? = null

    /** 上钟方式（换项后为 1） */
    @SerializedName("ClockStyle")
    var clockStyle: Int? = null

    /** 已售时长（分钟） */
    @SerializedName("SalesDuration")
    var salesDuration: Int? = null

    /** 实际消费时长（分钟） */
    @SerializedName("ActualConsumeDuration")
    var actualConsumeDuration: Int? = null

    /** 编辑后的时长（分钟），换项时按新旧项目时长之差调整 */
    @SerializedName("EditDuration")
    var editedDuration: Int? = null

    /**
     * Stores the given minutes in editedDuration as they are and changes no other field.
     */
    fun editDuration(minutes: Int) {
        editedDuration = minutes
    }
}
