/*
 * Holds one settlement record from the consume analysis. Gson fills it from JSON whose keys are
 * the SerializedName values, and it travels between Android components as a Parcelable.
 * writeToParcel writes every field into the parcel in a fixed order, and the CREATOR companion
 * rebuilds the object through the Parcel constructor, which must read the fields back in exactly
 * that order. Nullable numbers and flags go through writeValue/readValue, so a null survives the
 * round trip, while payStatus is a plain Int. The nested payments list relies on
 * AnalyseConsumePaymentModel supplying its own CREATOR.
 */
package com.torvivo.www.net.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Gson builds instances through this empty primary constructor, so field initializers run and
 * payStatus stays 1 when the JSON has no PayStatus key. The Parcel constructor delegates to it
 * before overwriting every field.
 */
class AnalyseConsumeModel() : Parcelable {

    /**
     * 结算编号
     */
    @SerializedName("SettleNo")
    var settleNo: String? = null

    /**
     * 结算id
     */
    @SerializedName("SettleId")
    var settleId: String? = null

    /**
     * 手牌编号
     */
    @SerializedName("HandCardCode")
    var handCardCode: String? = null

    /**
     * 货品金额
     */
    @SerializedName("Consume")
    var consume: Double? = null

    /**
     * 优惠抵扣
     */
    @SerializedName("DeductionAmount")
    var deductionAmount: Double? = null

    /**
     * 划折
     */
    @SerializedName("DiscName")
    var discName: String? = null

    /**
     * 折扣
     */
    @SerializedName("DiscountAmount")
    var discountAmount: Double? = null

    /**
     * 赠送金额
     */
    @SerializedName("DonateAmount")
    var donateAmount: Double? = null

    /**
     * 满减
     */
    @SerializedName("FavAmount")
    var favAmount: Double? = null

    /**
     * 抹零
     */
    @SerializedName("FullcutAmount")
    var fullcutAmount: Double? = null

    /**
     * 标签
     * <p>
     * 日结,周结
     */
    @SerializedName("Infos")
    var infos: List<String>? = null

    /**
     * 促销优惠
     */
    @SerializedName("ShoppromoAmount")
    var shoppromoAmount: Double? = null

    /**
     * 优惠券抵扣
     */
    @SerializedName("TicketAmount")
    var ticketAmount: Double? = null

    /**
     * 虚收
     */
    @SerializedName("VirTotal")
    var virTotal: Double? = null

    /**
     * 虚收
     */
    @SerializedName("VirMode")
    var virMode: List<String>? = null

    /**
     * 积分抵扣
     */
    @SerializedName("IntegralAmount")
    var integralAmount: Double? = null

    /**
     * 积分点
     */
    @SerializedName("IntegralNum")
    var integralNum: Double? = null

    /**
     * 日志来源
     */
    @SerializedName("SysId")
    var sysId: Int? = null

    /**
     * 结算员工名称
     */
    @SerializedName("OptName")
    var optName: String? = null

    /**
     * 结算员工编号
     */
    @SerializedName("OptCode")
    var optCode: String? = null

    /**
     * 结算时间
     */
    @SerializedName("OptTime")
    var optTime: String? = null

    /**
     * 是否反结算
     */
    @SerializedName("IsAnti")
    var isAnti: Boolean? = null

    /**
     * 实收
     */
    @SerializedName("Pay")
    var pay: Double? = null

    /**
     * 支付方式
     */
    @SerializedName("Payments")
    var payments: List<AnalyseConsumePaymentModel>? = null

    /**
     * 结算备注
     */
    @SerializedName("Remark")
    var remark: String? = null

    /**
     * 房台编号
     */
    @SerializedName("RoomCode")
    var roomCode: String? = null

    /**
     * 开单人员编号
     */
    @SerializedName("CCode")
    var cCode: String? = null

    /**
     * 开单人员名称
     */
    @SerializedName("CName")
    var cName: String? = null

    /**
     * 开单时间
     */
    @SerializedName("CTime")
    var cTime: String? = null

    /**
     * 支付状态
     * 1：支付完成
     * 2：赊账
     * 3：未付款
     */
    @SerializedName("PayStatus")
    var payStatus = 1

    /**
     * 储值抵扣
     */
    @SerializedName("DepositDeductionAmount")
    var depositDeducAmount: Double? = null
    /**
     * 储值退款
     */
    @SerializedName("DepositRefundAmount")
    var depositRefundAmount: Double? = null
    /**
     * 餐厅ID
     */
    @SerializedName("OrderAreaId")
    var orderAreaId: String? = null
    /**
     * 餐厅名字
     */
    @SerializedName("OrderAreaName")
    var orderAreaName: String? = null


    /**
     * Reads fields in the order writeToParcel writes them, which is not the declaration order. A
     * read out of step shifts every later value, so a new field must be added at the same position
     * on both sides.
     */
    constructor(parcel: Parcel) : this() {
        cCode = parcel.readString()
        cName = parcel.readString()
        cTime = parcel.readString()
        // readValue returns whatever writeValue stored, null included, and the safe cast yields
        // null instead of throwing when the stored value is not a Double. For example, a null
        // consume is written as a null marker and comes back as null.
        consume = parcel.readValue(Double::class.java.classLoader) as? Double
        deductionAmount = parcel.readValue(Double::class.java.classLoader) as? Double
        discName = parcel.readString()
        discountAmount = parcel.readValue(Double::class.java.classLoader) as? Double
        donateAmount = parcel.readValue(Double::class.java.classLoader) as? Double
        favAmount = parcel.readValue(Double::class.java.classLoader) as? Double
        fullcutAmount = parcel.readValue(Double::class.java.classLoader) as? Double
        handCardCode = parcel.readString()
        // createStringArrayList returns null when writeStringList was given null, so an absent
        // infos list stays null rather than becoming empty.
        infos = parcel.createStringArrayList()
        integralAmount = parcel.readValue(Double::class.java.classLoader) as? Double
        integralNum = parcel.readValue(Double::class.java.classLoader) as? Double
        isAnti = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        optCode = parcel.readString()
        optName = parcel.readString()
        optTime = parcel.readString()
        pay = parcel.readValue(Double::class.java.classLoader) as? Double
        // Each element is rebuilt by AnalyseConsumePaymentModel.CREATOR, matching writeTypedList
        // on the write side; a null list comes back as null.
        payments = parcel.createTypedArrayList(AnalyseConsumePaymentModel.CREATOR)
        remark = parcel.readString()
        roomCode = parcel.readString()
        settleId = parcel.readString()
        settleNo = parcel.readString()
        shoppromoAmount = parcel.readValue(Double::class.java.classLoader) as? Double
        // writeValue stores sysId as an integer, so the cast here is to Int, not Double.
        sysId = parcel.readValue(Int::class.java.classLoader) as? Int
        ticketAmount = parcel.readValue(Double::class.java.classLoader) as? Double
        virMode = parcel.createStringArrayList()
        virTotal = parcel.readValue(Double::class.java.classLoader) as? Double
        depositRefundAmount = parcel.readValue(Double::class.java.classLoader) as? Double
        depositDeducAmount = parcel.readValue(Double::class.java.classLoader) as? Double
        orderAreaId = parcel.readString()
        orderAreaName = parcel.readString()
        // payStatus is read last with readInt because it was written last with writeInt. It is
        // never null, and this replaces the default of 1.
        payStatus = parcel.readInt()
    }

    /**
     * Mirrors the Parcel constructor, since this sequence of writes defines the parcel layout. On
     * both sides depositRefundAmount comes before depositDeducAmount, unlike the declaration
     * order; flags is not used.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(cCode)
        parcel.writeString(cName)
        parcel.writeString(cTime)
        parcel.writeValue(consume)
        parcel.writeValue(deductionAmount)
        parcel.writeString(discName)
        parcel.writeValue(discountAmount)
        parcel.writeValue(donateAmount)
        parcel.writeValue(favAmount)
        parcel.writeValue(fullcutAmount)
        parcel.writeString(handCardCode)
        // writeStringList accepts null and records it, so createStringArrayList can return null on
        // the read side.
        parcel.writeStringList(infos)
        parcel.writeValue(integralAmount)
        parcel.writeValue(integralNum)
        parcel.writeValue(isAnti)
        parcel.writeString(optCode)
        parcel.writeString(optName)
        parcel.writeString(optTime)
        parcel.writeValue(pay)
        // writeTypedList writes each payment through its own writeToParcel without class names, so
        // the reader must know the element type, which the constructor supplies through its
        // CREATOR.
        parcel.writeTypedList(payments)
        parcel.writeString(remark)
        parcel.writeString(roomCode)
        parcel.writeString(settleId)
        parcel.writeString(settleNo)
        parcel.writeValue(shoppromoAmount)
        parcel.writeValue(sysId)
        parcel.writeValue(ticketAmount)
        parcel.writeStringList(virMode)
        parcel.writeValue(virTotal)
        parcel.writeValue(depositRefundAmount)
        parcel.writeValue(depositDeducAmount)
        parcel.writeString(orderAreaId)
        parcel.writeString(orderAreaName)
        parcel.writeInt(payStatus)
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes the static CREATOR field that Android looks up when
     * unparcelling this class, for example from an Intent extra.
     */
    companion object CREATOR : Parcelable.Creator<AnalyseConsumeModel> {
        override fun createFromParcel(parcel: Parcel): AnalyseConsumeModel {
            return AnalyseConsumeModel(parcel)
        }

        /**
         * Returns an array of nulls of the requested size for the framework to fill.
         */
        override fun newArray(size: Int): Array<AnalyseConsumeModel?> {
            return arrayOfNulls(size)
        }
    }

    // The bill list's first lines read these names; they are the fields above.
    /** 结账时间 */
    val settleDate: String? get() = optTime

    /** 结账方式 */
    val paymentName: String? get() = payments?.mapNotNull { it.name }?.joinToString("/")

    /** 账单状态：1 为反结账 */
    val billState: Int get() = if (isAnti == true) 1 else 0

    /** 实收金额 */
    val amount: Double? get() = pay

    /** 款项备注 */
    val moneyRemark: String? get() = remark

    /** 开单金额 */
    val openAmount: Double? get() = consume
}
