/*
 * Holds one member card record from the server, with Gson filling each field from the JSON key
 * named in its @SerializedName. The same object also serves as a list row: itemType is fixed at 2
 * for a multi-type adapter, and checked tracks whether the row is selected. Two derived values
 * read the raw fields: isExpired compares the parsed expireTime with the current clock, and
 * availableBalance combines balance, overdue, frozen and gifted amounts. The Parcel constructor
 * and writeToParcel must move the fields in one identical order so the object can pass between
 * Android components, and nested tickets are parcelled recursively.
 */
package com.torvivo.www.net.model

import android.os.Parcel
import android.os.Parcelable
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName
import com.torvivo.www.utils.ItemCheckable
import com.torvivo.www.utils.add
import com.torvivo.www.utils.oe
import com.torvivo.www.utils.parseDate
import com.torvivo.www.utils.subtract
import java.util.Date

class MemberCardModel() : MultiItemEntity, ItemCheckable, Parcelable {

    /**
     * Selection state for ItemCheckable. It is not written to the Parcel, so a copy rebuilt from a
     * Parcel always starts unchecked.
     */
    override var checked: Boolean = false

    @SerializedName("IsPreCard")
    var isPreCard: Boolean? = false

    /**
     * MultiItemEntity lets a multi-type adapter choose a row layout from this value. Every
     * instance reports 2, whatever its fields hold.
     */
    override val itemType: Int
        get() = 2

    @SerializedName(("AccConsumeAmount"))
    var accConsumeAmount: Double? = null

    @SerializedName(("AccRechargeAmount"))
    var accRechargeAmount: Double? = null

    @SerializedName(("Balance"))
    var balance: Double? = null

    // 冻结金额
    var frozenAmount: Double? = null

    @SerializedName(("CardNo"))
    var cardNo: String? = null

    @SerializedName(("CardState"))
    var cardState: Int? = null

    @SerializedName(("CardTypeId"))
    var cardTypeId: String? = null

    @SerializedName("OptOrgCardTypeId")
    var optOrgCardTypeId: String? = null

    @SerializedName(("CardTypeName"))
    var cardTypeName: String? = null

    @SerializedName(("CheckoutAmountUnit"))
    var checkoutAmountUnit: Double? = null

    @SerializedName(("CheckoutIntegralUnit"))
    var checkoutIntegralUnit: Double? = null

    @SerializedName(("DonateBalance"))
    var donateBalance: Double? = null

    /**
     * Text in the form yyyy-MM-dd HH:mm:ss, which is the pattern expireTimeMillis parses it with.
     */
    @SerializedName(("ExpireTime"))
    var expireTime: String? = null

    @SerializedName(("Id"))
    var id: String? = null

    @SerializedName(("Integral"))
    var integral: Int? = null

    @SerializedName(("IsCheckout"))
    var isCheckout: Boolean? = null

    @SerializedName(("IsCors"))
    var isCors: Boolean? = null

    @SerializedName(("IsCorsRecharge"))
    var isCorsRecharge: Boolean? = null

    @SerializedName(("IsRecharge"))
    var isRecharge: Boolean? = null

    @SerializedName(("IsIntegralCheckout"))
    var isIntegralCheckout: Boolean? = null

    @SerializedName(("IsOverdue"))
    var isOverdue: Boolean? = null

    @SerializedName(("IsBindSMS"))
    var isBindSMS: Boolean? = null

    @SerializedName(("OpenCode"))
    var openCode: String? = null

    @SerializedName(("OpenId"))
    var openId: String? = null

    @SerializedName(("OpenName"))
    var openName: String? = null

    @SerializedName(("OpenTime"))
    var openTime: String? = null

    @SerializedName(("OrgId"))
    var orgId: String? = null

    @SerializedName(("OrgName"))
    var orgName: String? = null

    @SerializedName(("Overdue"))
    var overdue: Double? = null

    @SerializedName(("RealityBalance"))
    var realityBalance: Double? = null

    @SerializedName(("Remark"))
    var remark: String? = null

    @SerializedName(("Type"))
    var type: Int? = null

    @SerializedName(("Name"))
    var name: String? = null

    @SerializedName(("Days"))
    var days: Int? = null

    @SerializedName(("Months"))
    var months: Int? = null

    // 会员卡类型
    @SerializedName(("CardType"))
    var cardType: Int? = null

    @SerializedName(("Price"))
    var price: Double? = null

    @SerializedName(("Sort"))
    var sort: Int? = null

    @SerializedName(("IsVirtual"))
    var isVirtual: Boolean? = null

    @SerializedName(("IsTransfer"))
    var isTransfer: Boolean? = null

    @SerializedName(("FirstMinCharge"))
    var firstMinCharge: Double? = null

    @SerializedName(("MinCharge"))
    var minCharge: Double? = null


    @SerializedName("TicketName")
    var ticketName: String? = null

    @SerializedName("TicketType")
    var ticketType: Int? = null

    @SerializedName("LeftNum")
    var leftNum: Int? = null

    @SerializedName("JoinItems")
    var joinItems: String? = null

    @SerializedName("Items")
    var items: List<PersonItem>? = null

    @SerializedName("Ids")
    var ids: List<String>? = null

    /**
     * A nested list of the same type. Parceling writes and reads it through this class's own
     * CREATOR, so each nested card carries its own tickets in turn.
     */
    @SerializedName("Tickets")
    var tickets: List<MemberCardModel>? = null

    @SerializedName("BuyTime")
    var buyTime: String? = null

    @SerializedName("TradeId")
    var tradeId: String? = null

    @SerializedName("TicketId")
    var ticketId: String? = null


    @SerializedName("IsTimeOutDisable")
    var isTimeOutDisable: Boolean? = null

    // 是否允许 赠送卡消费 1：允许；2：不允许
    @SerializedName("CardDonateBalanceAllowCorsConsume")
    var donateBalanceAllowCorsConsume: Int? = null


    /**
     * This is recomputed on every read: it parses expireTime again and compares it with the
     * current time in milliseconds. A card whose expiry equals the present millisecond does not
     * count as expired.
     */
    val isExpired: Boolean
        get() = expireTimeMillis < Date().time


    /**
     * Parses expireTime on each access, with no caching, so a change to expireTime shows up
     * immediately in isExpired.
     */
    private val expireTimeMillis: Long
        get() = parseDate("yyyy-MM-dd HH:mm:ss", expireTime).time


    /**
     * Picks one of four sums. An overdue card adds overdue, and a card whose donate flag is not 1
     * also subtracts donateBalance, while frozenAmount is always subtracted. Example: with balance
     * 100, overdue 20, frozenAmount 10 and donateBalance 30, an overdue card gives 100 + 20 - 10 =
     * 110 when the flag is 1 and 80 otherwise. A card that is not overdue gives 90 or 60.
     */
    val availableBalance: Double
        get() = if (isOverdue.oe) {
            (donateBalanceAllowCorsConsume?.takeIf { it == 1 }?.let {
                // 允许用赠送卡消费
                balance.add(overdue).subtract(frozenAmount)
            } ?: balance.add(overdue).subtract(frozenAmount).subtract(donateBalance))
                .oe
        } else {
            (donateBalanceAllowCorsConsume?.takeIf { it == 1 }?.let {
                // 允许用赠送卡消费
                balance.subtract(frozenAmount)
            } ?: balance.subtract(frozenAmount).subtract(donateBalance))
                .oe
        }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Any field added, removed or
     * moved must change both methods at the same position, or every later value is read into the
     * wrong field.
     */
    constructor(parcel: Parcel) : this() {
        // readValue returns what writeValue stored, including null. The safe cast leaves the field
        // null rather than throwing if the stored type differs.
        accConsumeAmount = parcel.readValue(Double::class.java.classLoader) as? Double
        accRechargeAmount = parcel.readValue(Double::class.java.classLoader) as? Double
        balance = parcel.readValue(Double::class.java.classLoader) as? Double
        frozenAmount = parcel.readValue(Double::class.java.classLoader) as? Double
        cardNo = parcel.readString()
        cardState = parcel.readValue(Int::class.java.classLoader) as? Int
        cardTypeId = parcel.readString()
        optOrgCardTypeId = parcel.readString()
        cardTypeName = parcel.readString()
        checkoutAmountUnit = parcel.readValue(Double::class.java.classLoader) as? Double
        checkoutIntegralUnit = parcel.readValue(Double::class.java.classLoader) as? Double
        donateBalance = parcel.readValue(Double::class.java.classLoader) as? Double
        expireTime = parcel.readString()
        id = parcel.readString()
        integral = parcel.readValue(Int::class.java.classLoader) as? Int
        isCheckout = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        isCors = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        isCorsRecharge = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        isRecharge = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        isIntegralCheckout = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        isOverdue = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        isBindSMS = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        openCode = parcel.readString()
        openId = parcel.readString()
        openName = parcel.readString()
        openTime = parcel.readString()
        orgId = parcel.readString()
        orgName = parcel.readString()
        overdue = parcel.readValue(Double::class.java.classLoader) as? Double
        realityBalance = parcel.readValue(Double::class.java.classLoader) as? Double
        remark = parcel.readString()
        type = parcel.readValue(Int::class.java.classLoader) as? Int
        name = parcel.readString()
        days = parcel.readValue(Int::class.java.classLoader) as? Int
        months = parcel.readValue(Int::class.java.classLoader) as? Int
        cardType = parcel.readValue(Int::class.java.classLoader) as? Int
        price = parcel.readValue(Double::class.java.classLoader) as? Double
        sort = parcel.readValue(Int::class.java.classLoader) as? Int
        isVirtual = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        isTransfer = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        firstMinCharge = parcel.readValue(Double::class.java.classLoader) as? Double
        minCharge = parcel.readValue(Double::class.java.classLoader) as? Double
        ticketName = parcel.readString()
        ticketType = parcel.readValue(Int::class.java.classLoader) as? Int
        leftNum = parcel.readValue(Int::class.java.classLoader) as? Int
        joinItems = parcel.readString()
        // Relies on PersonItem's CREATOR. A null list written by writeTypedList comes back as null
        // here.
        items = parcel.createTypedArrayList(PersonItem.CREATOR)
        ids = parcel.createStringArrayList()
        // Passes this class's companion CREATOR, so nested tickets are rebuilt recursively through
        // this same constructor.
        tickets = parcel.createTypedArrayList(MemberCardModel)
        buyTime = parcel.readString()
        tradeId = parcel.readString()
        ticketId = parcel.readString()
        isTimeOutDisable = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        donateBalanceAllowCorsConsume = parcel.readValue(Int::class.java.classLoader) as? Int
        // Read last to match its position at the end of writeToParcel, not its declaration order.
        isPreCard = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
    }

    /**
     * Boxed numbers and flags go through writeValue so that null survives the round trip, and
     * strings go through writeString. checked is deliberately absent from this list.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(accConsumeAmount)
        parcel.writeValue(accRechargeAmount)
        parcel.writeValue(balance)
        parcel.writeValue(frozenAmount)
        parcel.writeString(cardNo)
        parcel.writeValue(cardState)
        parcel.writeString(cardTypeId)
        parcel.writeString(optOrgCardTypeId)
        parcel.writeString(cardTypeName)
        parcel.writeValue(checkoutAmountUnit)
        parcel.writeValue(checkoutIntegralUnit)
        parcel.writeValue(donateBalance)
        parcel.writeString(expireTime)
        parcel.writeString(id)
        parcel.writeValue(integral)
        parcel.writeValue(isCheckout)
        parcel.writeValue(isCors)
        parcel.writeValue(isCorsRecharge)
        parcel.writeValue(isRecharge)
        parcel.writeValue(isIntegralCheckout)
        parcel.writeValue(isOverdue)
        parcel.writeValue(isBindSMS)
        parcel.writeString(openCode)
        parcel.writeString(openId)
        parcel.writeString(openName)
        parcel.writeString(openTime)
        parcel.writeString(orgId)
        parcel.writeString(orgName)
        parcel.writeValue(overdue)
        parcel.writeValue(realityBalance)
        parcel.writeString(remark)
        parcel.writeValue(type)
        parcel.writeString(name)
        parcel.writeValue(days)
        parcel.writeValue(months)
        parcel.writeValue(cardType)
        parcel.writeValue(price)
        parcel.writeValue(sort)
        parcel.writeValue(isVirtual)
        parcel.writeValue(isTransfer)
        parcel.writeValue(firstMinCharge)
        parcel.writeValue(minCharge)
        parcel.writeString(ticketName)
        parcel.writeValue(ticketType)
        parcel.writeValue(leftNum)
        parcel.writeString(joinItems)
        // Each element is written through its own writeToParcel, matching createTypedArrayList on
        // the read side.
        parcel.writeTypedList(items)
        parcel.writeStringList(ids)
        parcel.writeTypedList(tickets)
        parcel.writeString(buyTime)
        parcel.writeString(tradeId)
        parcel.writeString(ticketId)
        parcel.writeValue(isTimeOutDisable)
        parcel.writeValue(donateBalanceAllowCorsConsume)
        parcel.writeValue(isPreCard)
    }

    /**
     * Returns 0 because the class writes no file descriptors into the Parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds this companion through the CREATOR name. It also serves as the creator for the
     * nested tickets list.
     */
    companion object CREATOR : Parcelable.Creator<MemberCardModel> {
        override fun createFromParcel(parcel: Parcel): MemberCardModel {
            return MemberCardModel(parcel)
        }

        /**
         * Returns an array of nulls of the requested size for the Parcel framework to fill.
         */
        override fun newArray(size: Int): Array<MemberCardModel?> {
            return arrayOfNulls(size)
        }
    }
}
