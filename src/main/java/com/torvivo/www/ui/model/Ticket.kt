package com.torvivo.www.ui.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.torvivo.www.utils.ItemCheckable

/**
 * A coupon or ticket package held on a member card, or offered with a recharge scheme. ticketType
 * 1 and 2 are coupons (1 given coupon, 2 card coupon) and 3 and 4 are use-count packages (3 named
 * items, 4 any item). ticketNum is how many the user picked; the sum counts come from the card's
 * summary of the same ticketId.
 */
class Ticket() : ItemCheckable, Parcelable {
    @SerializedName("Id")
    var id: String? = null

    @SerializedName("TicketId")
    var ticketId: String? = null

    @SerializedName("CardTradeId")
    var cardTradeId: String? = null

    @SerializedName("TicketName")
    var ticketName: String? = null

    @SerializedName("TicketType")
    var ticketType: Int? = null

    @SerializedName("TicketDesc")
    var ticketDesc: String? = null

    /** Price of one ticket. */
    @SerializedName("Price")
    var price: Double = 0.0

    /** How many of this ticket are picked. */
    @SerializedName("TicketNum")
    var ticketNum: Double = 0.0

    @SerializedName("TicketPrice")
    var ticketPrice: Double? = null

    @SerializedName("Num")
    var num: Double? = null

    @SerializedName("DeductionAmount")
    var deductionAmount: Double? = null

    @SerializedName("SumNum")
    var sumNum: Int? = null

    @SerializedName("SumNotUsedNum")
    var sumNotUsedNum: Int = 0

    @SerializedName("SumUsedNum")
    var sumUsedNum: Int? = null

    /** Whether the server pre-selects this ticket for the line. */
    @SerializedName("IsChk")
    var isChk: Boolean? = null

    @SerializedName("ExpireTime")
    var expireTime: String? = null

    @SerializedName("ExpireDays")
    var expireDays: Int? = null

    @SerializedName("BuyTime")
    var buyTime: String? = null

    @SerializedName("UserMethod")
    var userMethod: String? = null

    /** Number of other stores the ticket may be used in; 0 or null means this store only. */
    @SerializedName("IsCors")
    var isCors: Int? = null

    /** The items the ticket covers, as shown text. */
    @SerializedName("ItemListDisplay")
    var itemListDisplay: String? = null

    override var checked: Boolean = false

    /** Label of the ticket type. */
    val ticketTypeDisplay: String
        get() = when (ticketType) {
            1 -> "赠送券"
            2 -> "卡券"
            3 -> "指定项目次数"
            4 -> "参与项目总次数"
            else -> ""
        }

    /** Whether, and in how many stores, the ticket may be used elsewhere. */
    val isCorsDisplay: String
        get() = if ((isCors ?: 0) > 0) String.format("允许%d店使用", isCors) else "不允许"

    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        ticketId = parcel.readString()
        cardTradeId = parcel.readString()
        ticketName = parcel.readString()
        ticketType = parcel.readValue(Int::class.java.classLoader) as? Int
        ticketDesc = parcel.readString()
        price = parcel.readDouble()
        ticketNum = parcel.readDouble()
        ticketPrice = parcel.readValue(Double::class.java.classLoader) as? Double
        num = parcel.readValue(Double::class.java.classLoader) as? Double
        deductionAmount = parcel.readValue(Double::class.java.classLoader) as? Double
        sumNum = parcel.readValue(Int::class.java.classLoader) as? Int
        sumNotUsedNum = parcel.readInt()
        sumUsedNum = parcel.readValue(Int::class.java.classLoader) as? Int
        isChk = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        expireTime = parcel.readString()
        expireDays = parcel.readValue(Int::class.java.classLoader) as? Int
        buyTime = parcel.readString()
        userMethod = parcel.readString()
        isCors = parcel.readValue(Int::class.java.classLoader) as? Int
        itemListDisplay = parcel.readString()
        checked = parcel.readByte() != 0.toByte()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(ticketId)
        parcel.writeString(cardTradeId)
        parcel.writeString(ticketName)
        parcel.writeValue(ticketType)
        parcel.writeString(ticketDesc)
        parcel.writeDouble(price)
        parcel.writeDouble(ticketNum)
        parcel.writeValue(ticketPrice)
        parcel.writeValue(num)
        parcel.writeValue(deductionAmount)
        parcel.writeValue(sumNum)
        parcel.writeInt(sumNotUsedNum)
        parcel.writeValue(sumUsedNum)
        parcel.writeValue(isChk)
        parcel.writeString(expireTime)
        parcel.writeValue(expireDays)
        parcel.writeString(buyTime)
        parcel.writeString(userMethod)
        parcel.writeValue(isCors)
        parcel.writeString(itemListDisplay)
        parcel.writeByte(if (checked) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Ticket> {
        override fun createFromParcel(parcel: Parcel): Ticket {
            return Ticket(parcel)
        }

        override fun newArray(size: Int): Array<Ticket?> {
            return arrayOfNulls(size)
        }
    }
}
