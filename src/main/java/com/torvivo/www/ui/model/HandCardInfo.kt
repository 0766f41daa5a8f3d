package com.torvivo.www.ui.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.torvivo.www.R
import com.torvivo.www.utils.HAND_STATUS
import com.torvivo.www.utils.ItemCheckable
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * A hand card (手牌, the guest's wristband) as listed by the server and pushed over the socket
 * (requestType 9): its state (a HAND_STATUS code, 1 idle, 2 occupied, 5 frozen, 7 overtime …), the
 * room it is in, the money consumed on it, links to other cards, the deposit and the salesperson.
 */
class HandCardInfo() : ItemCheckable, Parcelable {
    @SerializedName("Id")
    var id: String? = null

    /** The card number. */
    @SerializedName("Code")
    var code: String? = null

    /** 0 female, 1 male, 2 none, 3 child. */
    @SerializedName("Sex")
    var sex: Int? = null

    @SerializedName("HandCardState")
    var handCardState: Int? = null

    @SerializedName("HandCardTypeName")
    var handCardTypeName: String? = null

    @SerializedName("AreaTypeName")
    var areaTypeName: String? = null

    @SerializedName("RoomCode")
    var roomCode: String? = null

    /** Money consumed on the card so far. */
    @SerializedName("Money")
    var money: Double = 0.0

    /** When the card was opened, as yyyy-MM-dd HH:mm:ss. */
    @SerializedName("OpenHandCardTime")
    var openHandCardTime: String? = null

    @SerializedName("LeaveMessage")
    var leaveMessage: String? = null

    /** Whether the card is linked with other cards (联牌). */
    @SerializedName("IsLink")
    var isLink: Boolean = false

    /** The label of the link group. */
    @SerializedName("LinkName")
    var linkName: String? = null

    /** Codes of the linked cards, comma separated. */
    @SerializedName("LinkHandCardCodeList")
    var linkHandCardCodeList: String? = null

    /** Minutes the card has been frozen. */
    @SerializedName("FrozenDuration")
    var frozenDuration: Int? = null

    @SerializedName("SalesId")
    var salesId: String? = null

    @SerializedName("SalesCode")
    var salesCode: String? = null

    @SerializedName("SalesName")
    var salesName: String? = null

    @SerializedName("SettleId")
    var settleId: String? = null

    /** Codes of the cards sharing this card's deposit, comma separated. */
    @SerializedName("DepositHandCardCode")
    var depositHandCardCode: String? = null

    @SerializedName("DepositMoney")
    var depositMoney: Double? = null

    /** The items running on the card; an item named "房费" means the room is billed by time. */
    @SerializedName("HandCardTechList")
    var handCardTechList: List<HandCardTech>? = null

    override var checked: Boolean = false

    /** openHandCardTime in milliseconds, 0 when it is missing or unreadable. */
    val openHandCardTimeLong: Long
        get() = openHandCardTime?.let {
            try {
                SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(it)?.time
            } catch (e: ParseException) {
                null
            }
        } ?: 0L

    /** Tab label of the card's sex. */
    val sexText: String
        get() = when (sex) {
            0 -> "女"
            1 -> "男"
            3 -> "儿童"
            else -> "不限"
        }

    /** Icon of the card's sex; sex 1 male, 3 child, anything else female. */
    fun getSexImg(): Int = when (sex) {
        1 -> R.mipmap.icon_sex_male
        3 -> R.mipmap.icon_sex_child_1
        else -> R.mipmap.icon_sex_female
    }

    /** The same icon as getSexImg, read as a property. */
    @get:JvmName("sexImgValue")
    val sexImg: Int
        get() = getSexImg()

    /** Name of the card's state from HAND_STATUS, null for an unknown state. */
    fun getHandCardStateStr(): String? = HAND_STATUS.firstOrNull { it.first == handCardState }?.second

    /** The same name as getHandCardStateStr, read as a property. */
    @get:JvmName("handCardStateStrValue")
    val handCardStateStr: String?
        get() = getHandCardStateStr()

    /** The state, under the name the hand-card board filters on. */
    val statue: Int?
        get() = handCardState

    /** The area, under the name the hand-card board filters on. */
    val markAreaName: String?
        get() = areaTypeName

    /** The opening time, under the name the hand-card board sorts on. */
    val startTime: Long
        get() = openHandCardTimeLong

    /** The consumed money, under the name the hand-card board sorts on. */
    val totalFee: Double
        get() = money

    /** The card number, under the name the hand-card board searches and sorts on. */
    val clubName: String
        get() = code ?: ""

    /** The salesperson, under the name the hand-card board searches and sorts on. */
    val userName: String
        get() = salesName ?: ""

    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        code = parcel.readString()
        sex = parcel.readValue(Int::class.java.classLoader) as? Int
        handCardState = parcel.readValue(Int::class.java.classLoader) as? Int
        handCardTypeName = parcel.readString()
        areaTypeName = parcel.readString()
        roomCode = parcel.readString()
        money = parcel.readDouble()
        openHandCardTime = parcel.readString()
        leaveMessage = parcel.readString()
        isLink = parcel.readByte() != 0.toByte()
        linkName = parcel.readString()
        linkHandCardCodeList = parcel.readString()
        frozenDuration = parcel.readValue(Int::class.java.classLoader) as? Int
        salesId = parcel.readString()
        salesCode = parcel.readString()
        salesName = parcel.readString()
        settleId = parcel.readString()
        depositHandCardCode = parcel.readString()
        depositMoney = parcel.readValue(Double::class.java.classLoader) as? Double
        handCardTechList = parcel.createTypedArrayList(HandCardTech)
        // The pickers mark cards before handing them to a page as arguments, so the mark travels.
        checked = parcel.readByte() != 0.toByte()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(code)
        parcel.writeValue(sex)
        parcel.writeValue(handCardState)
        parcel.writeString(handCardTypeName)
        parcel.writeString(areaTypeName)
        parcel.writeString(roomCode)
        parcel.writeDouble(money)
        parcel.writeString(openHandCardTime)
        parcel.writeString(leaveMessage)
        parcel.writeByte(if (isLink) 1 else 0)
        parcel.writeString(linkName)
        parcel.writeString(linkHandCardCodeList)
        parcel.writeValue(frozenDuration)
        parcel.writeString(salesId)
        parcel.writeString(salesCode)
        parcel.writeString(salesName)
        parcel.writeString(settleId)
        parcel.writeString(depositHandCardCode)
        parcel.writeValue(depositMoney)
        parcel.writeTypedList(handCardTechList)
        parcel.writeByte(if (checked) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<HandCardInfo> {
        override fun createFromParcel(parcel: Parcel): HandCardInfo {
            return HandCardInfo(parcel)
        }

        override fun newArray(size: Int): Array<HandCardInfo?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * An item running on the hand card.
     */
    class HandCardTech() : Parcelable {
        @SerializedName("ItemName")
        var itemName: String? = null

        constructor(parcel: Parcel) : this() {
            itemName = parcel.readString()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(itemName)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<HandCardTech> {
            override fun createFromParcel(parcel: Parcel): HandCardTech {
                return HandCardTech(parcel)
            }

            override fun newArray(size: Int): Array<HandCardTech?> {
                return arrayOfNulls(size)
            }
        }
    }
}
