/*
 * Holds the amounts, card, tickets, bills and settlement details of one charge so Gson can fill it
 * from JSON and Android can pass it between components as a Parcelable. Annotated properties take
 * their JSON keys from @SerializedName, and the rest are set in code. writeToParcel writes every
 * property in a fixed order, and the secondary constructor reads them back in exactly that order,
 * so the two must always change together. Only the three primary-constructor properties take part
 * in the generated equals, hashCode, toString and copy.
 */
package com.torvivo.www.ui.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.net.model.SettleDetail

/**
 * 携带充值信息对象
 */
data class ChargeModel(
        //付款金额
        @SerializedName("Amount")
        var amount: Double = 0.0,
        //捐赠金额
        @SerializedName("Donate")
        var donate: Double = 0.0,
        //票券对象
        @SerializedName("TicketList")
        var ticketList: List<Ticket>? = null
) : Parcelable {
    //充值时间
    @SerializedName("CTime")
    var cTime: String? = null

    //卡类型ID
    @SerializedName("CardTypeId")
    var cardTypeId: String? = null

    //卡类型名称
    @SerializedName("CardTypeName")
    var cardTypeName: String? = null

    /**
     * Float, not Double like amount, so it is parceled with writeFloat/readFloat and defaults to
     * zero rather than null.
     */
    @SerializedName("CouponAmount")
    var couponAmount: Float = 0f

    /**
     * Nullable Int; the parcel code stores it with writeValue so a null count survives the round
     * trip.
     */
    @SerializedName("CouponNum")
    var couponNum: Int? = null

    @SerializedName("DonateType")
    var donateType: Int? = null

    @SerializedName("EditType")
    var editType: Int? = null

    @SerializedName("GiveAmount")
    var giveAmount: Float = 0f

    @SerializedName("GiveNum")
    var giveNum: Int? = null

    @SerializedName("Id")
    var id: String? = null

    @SerializedName("LimitType")
    var limitType: Int? = null

    @SerializedName("OptCode")
    var optCode: String? = null

    //支付时间
    @SerializedName("OptTime")
    var optTime: String? = null

    @SerializedName("OrgId")
    var orgId: String? = null

    //支付方案名称
    @SerializedName("SchemeName")
    var schemeName: String? = null

    @SerializedName("State")
    var state: Int? = null

    @SerializedName("TicketAmount")
    var ticketAmount: Float = 0f

    @SerializedName("TicketNum")
    var ticketNum: Int? = null

    //支付方式
    var typePay: Int? = null

    var typeOpt: Int? = null

    //付款码
    var paymentId: String? = null

    //会员卡对象
    var card: CardModel? = null

    var chargeSchemeType: Int? = null

    //付款金额
    var pay: Double = 0.0

    //销售方案
    var salesInfo: List<SalesInfo>? = null

    //账单对象
    var consumeList: List<ResConsumeListModel.RetData.Consume>? = null

    //折扣id
    var discId: String? = null

    var payMoney: Double = 0.0

    //卡号列表
    var handCardCodeList: List<String>? = null

    //房间号列表
    var roomCodeList: List<String>? = null

    //分类支付渠道列表
    var settleDetailList: List<SettleDetail>? = null

    //是否退房
    var isCheckOutRoom: Boolean = false

    //是否AA支付
    var isAA: Boolean = false
    var settleChannel: Int? = null

    //支付密码
    var pwd: String? = null

    /**
     * Non-null Int written with writeInt as the last value in the parcel, so a property added
     * after it must also go at the end of both parcel methods.
     */
    var type: Int = 0

    /**
     * 添加一个settleDetailList里面的数据
     */
    fun addSettleDetail(sd: SettleDetail) {
        // Builds a new list instead of changing the old one, because the property is a read-only
        // List; for example, two existing entries plus sd give a fresh three-element list, and a
        // caller still holding the old list keeps seeing two.
        settleDetailList = if (settleDetailList != null) {
            settleDetailList!!.plus(sd)
        } else {
            listOf(sd)
        }
    }

    /**
     * Named CREATOR so the compiled companion becomes the static CREATOR field that Android's
     * Parcel looks up when rebuilding this class.
     */
    companion object CREATOR : Parcelable.Creator<ChargeModel> {
        override fun createFromParcel(parcel: Parcel): ChargeModel {
            return ChargeModel(parcel)
        }

        override fun newArray(size: Int): Array<ChargeModel?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads the three constructor properties first, then the rest in the same order writeToParcel
     * writes them; any mismatch shifts every later read.
     */
    constructor(parcel: Parcel) : this(
            parcel.readDouble(),
            parcel.readDouble(),
            parcel.createTypedArrayList(Ticket)) {
        cTime = parcel.readString()
        cardTypeId = parcel.readString()
        cardTypeName = parcel.readString()
        couponAmount = parcel.readFloat()
        // readValue gives back a boxed Integer or null, and as? Int keeps null when nothing was
        // written.
        couponNum = parcel.readValue(Int::class.java.classLoader) as? Int
        donateType = parcel.readValue(Int::class.java.classLoader) as? Int
        editType = parcel.readValue(Int::class.java.classLoader) as? Int
        giveAmount = parcel.readFloat()
        giveNum = parcel.readValue(Int::class.java.classLoader) as? Int
        id = parcel.readString()
        limitType = parcel.readValue(Int::class.java.classLoader) as? Int
        optCode = parcel.readString()
        optTime = parcel.readString()
        orgId = parcel.readString()
        schemeName = parcel.readString()
        state = parcel.readValue(Int::class.java.classLoader) as? Int
        ticketAmount = parcel.readFloat()
        ticketNum = parcel.readValue(Int::class.java.classLoader) as? Int
        typePay = parcel.readValue(Int::class.java.classLoader) as? Int
        typeOpt = parcel.readValue(Int::class.java.classLoader) as? Int
        paymentId = parcel.readString()
        card = parcel.readParcelable(CardModel::class.java.classLoader)
        chargeSchemeType = parcel.readValue(Int::class.java.classLoader) as? Int
        pay = parcel.readDouble()
        salesInfo = parcel.createTypedArrayList(SalesInfo)
        consumeList = parcel.createTypedArrayList(ResConsumeListModel.RetData.Consume)
        discId = parcel.readString()
        payMoney = parcel.readDouble()
        handCardCodeList = parcel.createStringArrayList()
        roomCodeList = parcel.createStringArrayList()
        settleDetailList = parcel.createTypedArrayList(SettleDetail)
        // Booleans travel as a single byte: 1 reads back as true and 0 as false.
        isCheckOutRoom = parcel.readByte() != 0.toByte()
        isAA = parcel.readByte() != 0.toByte()
        settleChannel = parcel.readValue(Int::class.java.classLoader) as? Int
        pwd = parcel.readString()
        type = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(amount)
        parcel.writeDouble(donate)
        // writeTypedList also records a null list, and createTypedArrayList returns null for it,
        // so a null ticketList stays null.
        parcel.writeTypedList(ticketList)
        parcel.writeString(cTime)
        parcel.writeString(cardTypeId)
        parcel.writeString(cardTypeName)
        parcel.writeFloat(couponAmount)
        parcel.writeValue(couponNum)
        parcel.writeValue(donateType)
        parcel.writeValue(editType)
        parcel.writeFloat(giveAmount)
        parcel.writeValue(giveNum)
        parcel.writeString(id)
        parcel.writeValue(limitType)
        parcel.writeString(optCode)
        parcel.writeString(optTime)
        parcel.writeString(orgId)
        parcel.writeString(schemeName)
        parcel.writeValue(state)
        parcel.writeFloat(ticketAmount)
        parcel.writeValue(ticketNum)
        parcel.writeValue(typePay)
        parcel.writeValue(typeOpt)
        parcel.writeString(paymentId)
        // writeParcelable stores the class name before the data, which is why the constructor
        // passes CardModel's class loader to readParcelable.
        parcel.writeParcelable(card, flags)
        parcel.writeValue(chargeSchemeType)
        parcel.writeDouble(pay)
        parcel.writeTypedList(salesInfo)
        parcel.writeTypedList(consumeList)
        parcel.writeString(discId)
        parcel.writeDouble(payMoney)
        parcel.writeStringList(handCardCodeList)
        parcel.writeStringList(roomCodeList)
        parcel.writeTypedList(settleDetailList)
        parcel.writeByte(if (isCheckOutRoom) 1 else 0)
        parcel.writeByte(if (isAA) 1 else 0)
        parcel.writeValue(settleChannel)
        parcel.writeString(pwd)
        parcel.writeInt(type)
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }
}
