/*
 * Holds one card record from the member card analysis. Gson fills it from JSON keys given by
 * SerializedName, and it travels between Android components as a Parcelable. writeToParcel writes
 * the fields in a fixed order, and the CREATOR companion rebuilds a record through the Parcel
 * constructor, which reads them back in that same order. Two computed properties turn the numeric
 * category and type into display labels. The nested payments and sales lists rely on
 * AnalyseRechargePaymentModel and AnalyseRechargeSaleModel providing their own CREATOR objects.
 */
package com.torvivo.www.net.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Gson builds instances through this empty constructor, so payStatus defaults to 1 and isManual to
 * false when their keys are missing.
 */
class AnalyseRechargeModel() : Parcelable {

    /**
     * 卡ID
     */
    @SerializedName("CardId")
    var cardId: String? = null

    /**
     * 卡号
     */
    @SerializedName("CardNo")
    var cardNo: String? = null

    /**
     * 卡类型ID
     */
    @SerializedName("CardTypeId")
    var cardTypeId: String? = null

    /**
     * 卡类型名字
     */
    @SerializedName("CardTypeName")
    var cardTypeName: String? = null

    /**
     * 类别：1储值、2权益、3计次
     */
    @SerializedName("Category")
    var category: Int? = null

    /**
     * 发卡门店
     */
    @SerializedName("CorsOrgName")
    var corsOrgName: String? = null

    /**
     * 优惠券（券码）
     */
    @SerializedName("CouponNum")
    var couponNum: Int? = null

    /**
     * 赠送金额(权益部分金额)
     */
    @SerializedName("Donate")
    var donate: Double? = null

    /**
     * 卡充值流水单ID
     */
    @SerializedName("Id")
    var id: String? = null

    /**
     * 积分
     */
    @SerializedName("Integral")
    var integral: Int? = null

    /**
     * 是否反结
     */
    @SerializedName("IsAnti")
    var isAnti: Boolean? = null

    /**
     * 是否被系统生日办理追加(被追加的流水允许反结算)
     */
    @SerializedName("IsManual")
    var isManual: Boolean = false

    /**
     * 会员姓名
     */
    @SerializedName("MemberName")
    var memberName: String? = null

    /**
     * 会员手机号
     */
    @SerializedName("MemberPhone")
    var memberPhone: String? = null

    /**
     * 操作员工编号
     */
    @SerializedName("OptCode")
    var optCode: String? = null

    /**
     * 操作员工ID
     */
    @SerializedName("OptId")
    var optId: String? = null

    /**
     * 操作员工姓名
     */
    @SerializedName("OptName")
    var optName: String? = null

    /**
     * 操作时间
     */
    @SerializedName("OptTime")
    var optTime: String? = null

    /**
     * 实收金额(重要)
     */
    @SerializedName("Pay")
    var pay: Double? = null

    /**
     * 支付方式组
     */
    @SerializedName("Payments")
    var payments: List<AnalyseRechargePaymentModel>? = null

    /**
     * 实退 (权益卡)  计次 为实退的次数，储值退款没有此字段
     */
    @SerializedName("Reality")
    var reality: Double? = null

    /**
     * 销售人
     */
    @SerializedName("Sales")
    var sales: List<AnalyseRechargeSaleModel>? = null

    /**
     * 卡 snNo
     */
    @SerializedName("SnNo")
    var snNo: String? = null

    /**
     * 数据来源系统
     */
    @SerializedName("SysId")
    var sysId: Int? = null

    /**
     * 优惠券（权益内容）
     */
    @SerializedName("TicketEquity")
    var ticketEquity: String? = null

    /**
     * 使用券包
     */
    @SerializedName("Tickets")
    var tickets: List<String>? = null

    /**
     * 应收金额
     */
    @SerializedName("Total")
    var total: Double? = null

    /**
     * 操作类型：1开卡,2充值
     */
    @SerializedName("Type")
    var type: Int? = null

    /**
     * 类型
     */
    val cardName: String
        get() {
            // The label depends only on category. Category 2 gives the rights-card label, 3 gives
            // the count-card label, and every other value, including 1 and null, gives the
            // stored-value label; for example, category 3 yields "次卡". With no backing field, this
            // property is neither read by Gson nor parcelled.
            return when (category) {
                2 -> {
                    "权益卡"
                }
                3 -> {
                    "次卡"
                }
                else -> {
                    "储值卡"
                }
            }
        }

    /**
     * 卡操作类型
     */
    val cardOptType: String
        get() {
            // Only type 2 gives the recharge label. A type of 1, null or any other value gives the
            // new-card label, so an unknown operation shows as a new card.
            return if (type == 2) {
                "充值"
            } else {
                "新开"
            }
        }

    /**
     * 支付状态
     * 1：支付完成
     * 2：赊账
     * 3：未付款
     */
    @SerializedName("PayStatus")
    var payStatus = 1

    /**
     * Must read in the exact order writeToParcel writes, which follows the declaration order
     * except that payStatus comes last. Adding a field on one side only shifts every later value.
     */
    constructor(parcel: Parcel) : this() {
        cardId = parcel.readString()
        cardNo = parcel.readString()
        cardTypeId = parcel.readString()
        cardTypeName = parcel.readString()
        // readValue returns null when null was written, and the safe cast yields null rather than
        // throwing if the stored type differs.
        category = parcel.readValue(Int::class.java.classLoader) as? Int
        corsOrgName = parcel.readString()
        couponNum = parcel.readValue(Int::class.java.classLoader) as? Int
        donate = parcel.readValue(Double::class.java.classLoader) as? Double
        id = parcel.readString()
        integral = parcel.readValue(Int::class.java.classLoader) as? Int
        isAnti = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        isManual = parcel.readInt() != 0
        memberName = parcel.readString()
        memberPhone = parcel.readString()
        optCode = parcel.readString()
        optId = parcel.readString()
        optName = parcel.readString()
        optTime = parcel.readString()
        pay = parcel.readValue(Double::class.java.classLoader) as? Double
        // payments and sales are separate typed lists, each rebuilt by its own element CREATOR in
        // the order they were written, with reality read between them.
        payments = parcel.createTypedArrayList(AnalyseRechargePaymentModel.CREATOR)
        reality = parcel.readValue(Double::class.java.classLoader) as? Double
        sales = parcel.createTypedArrayList(AnalyseRechargeSaleModel.CREATOR)
        snNo = parcel.readString()
        sysId = parcel.readValue(Int::class.java.classLoader) as? Int
        ticketEquity = parcel.readString()
        tickets = parcel.createStringArrayList()
        total = parcel.readValue(Double::class.java.classLoader) as? Double
        type = parcel.readValue(Int::class.java.classLoader) as? Int
        // payStatus is read last with readInt to match the final writeInt, replacing the default
        // of 1.
        payStatus = parcel.readInt()
    }

    /**
     * Defines the parcel layout that the Parcel constructor reads back; flags is not used.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(cardId)
        parcel.writeString(cardNo)
        parcel.writeString(cardTypeId)
        parcel.writeString(cardTypeName)
        parcel.writeValue(category)
        parcel.writeString(corsOrgName)
        parcel.writeValue(couponNum)
        parcel.writeValue(donate)
        parcel.writeString(id)
        parcel.writeValue(integral)
        parcel.writeValue(isAnti)
        parcel.writeInt(if (isManual) 1 else 0)
        parcel.writeString(memberName)
        parcel.writeString(memberPhone)
        parcel.writeString(optCode)
        parcel.writeString(optId)
        parcel.writeString(optName)
        parcel.writeString(optTime)
        parcel.writeValue(pay)
        // writeTypedList writes each element through its own writeToParcel without class names,
        // and it records a null list so it reads back as null.
        parcel.writeTypedList(payments)
        parcel.writeValue(reality)
        parcel.writeTypedList(sales)
        parcel.writeString(snNo)
        parcel.writeValue(sysId)
        parcel.writeString(ticketEquity)
        parcel.writeStringList(tickets)
        parcel.writeValue(total)
        parcel.writeValue(type)
        parcel.writeInt(payStatus)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android looks up
     * when unparcelling it.
     */
    companion object CREATOR : Parcelable.Creator<AnalyseRechargeModel> {
        override fun createFromParcel(parcel: Parcel): AnalyseRechargeModel {
            return AnalyseRechargeModel(parcel)
        }

        override fun newArray(size: Int): Array<AnalyseRechargeModel?> {
            return arrayOfNulls(size)
        }
    }
}
