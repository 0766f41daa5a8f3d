/*
 * Deposit settlement request sent through Gson and also passed between Android components as a
 * Parcelable. Unlike the card request, its Parcel form starts with the inherited ReqBaseModel
 * fields, sysId through versionCode, then the deposit fields and the channel results. The Parcel
 * constructor mirrors writeToParcel field for field, so both must change together.
 */
package com.torvivo.www.net.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * desc 请求参数订金结算Model
 */
class ReqPaymentDepositModel(ctx: Context?) : ReqBaseModel(ctx), Parcelable {

    /**
     * Sent under the key OemId; it starts at 1 and, being non-null, is parceled with writeInt and
     * readInt.
     */
    @SerializedName(value = "OemId")
    var eomId: Int = 1

    /*会员卡 start*/
    //会员卡号组(会员卡支付)
    @SerializedName(value = "handCardCode")
    var handCodes: String? = null

    //是否是会员组(会员卡支付)
    @SerializedName(value = "IsGroupOpenHandCard")
    var isOpenGroup = false

    /*会员卡 end*/

    //支付金额
    @SerializedName(value = "TotalAmount")
    var amount = 0.0

    @SerializedName(value = "PaymentId")
    var paymentId: String? = null

    //支付类型
    @SerializedName(value = "PaymentType")
    var paymentType: Int? = null

    /*代金券 start*/
    //授权码(会员卡支付)
    @SerializedName(value = "AuthCode")
    var authCode: String? = null

    @SerializedName(value = "Remark")
    var remark: String? = null

    /*代金券 end*/

    //会员卡支付金额
    var payments: List<ReqPaymentModel>? = null

    var outTradeNo: String? = null
    var ysepayResult: RetYSPaymentBarCardModel? = null
    var fypayResult: RetFYPaymentBarCardModel? = null
    var fypayNewResult: RetNewFYPaymentBarCardModel? = null
    var sxfpayResult: RetSxfPaymentBarCardModel? = null
    var lspayResult: RetLsPaymentBarCardModel? = null

    /**
     * Delegates with a null context, then restores the base fields before the deposit fields, in
     * the same order they are written.
     */
    constructor(parcel: Parcel) : this(null) {
        // Nullable Ints go through writeValue and readValue, so null survives; as? Int turns a
        // value of another type into null.
        sysId = parcel.readValue(Int::class.java.classLoader) as? Int
        sourceType = parcel.readValue(Int::class.java.classLoader) as? Int
        orgId = parcel.readString()
        optCode = parcel.readString()
        optId = parcel.readString()
        techCode = parcel.readString()
        techId = parcel.readString()
        personId = parcel.readString()
        roleId = parcel.readString()
        query = parcel.readString()
        versionCode = parcel.readValue(Int::class.java.classLoader) as? Int
        handCodes = parcel.readString()
        // The Boolean is stored as one byte, 1 for true and 0 for false; any non-zero byte reads
        // back as true.
        isOpenGroup = parcel.readByte() != 0.toByte()
        // amount and eomId are non-null primitives, so they use readDouble and readInt directly
        // and never come back null.
        amount = parcel.readDouble()
        paymentId = parcel.readString()
        paymentType = parcel.readValue(Int::class.java.classLoader) as? Int
        eomId = parcel.readInt()
        authCode = parcel.readString()
        remark = parcel.readString()
        payments = parcel.createTypedArrayList(ReqPaymentModel.CREATOR)
        outTradeNo = parcel.readString()
        ysepayResult = parcel.readParcelable(RetYSPaymentBarCardModel::class.java.classLoader)
        fypayResult = parcel.readParcelable(RetFYPaymentBarCardModel::class.java.classLoader)
        fypayNewResult = parcel.readParcelable(RetNewFYPaymentBarCardModel::class.java.classLoader)
        sxfpayResult = parcel.readParcelable(RetSxfPaymentBarCardModel::class.java.classLoader)
        lspayResult = parcel.readParcelable(RetLsPaymentBarCardModel::class.java.classLoader)
    }

    /**
     * No-arg constructor for callers without a Context; it passes null to ReqBaseModel.
     */
    constructor() : this(null)


    /**
     * The write order is the contract with the Parcel constructor: 26 writes in the same sequence
     * as its 26 reads.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(sysId)
        parcel.writeValue(sourceType)
        parcel.writeString(orgId)
        parcel.writeString(optCode)
        parcel.writeString(optId)
        parcel.writeString(techCode)
        parcel.writeString(techId)
        parcel.writeString(personId)
        parcel.writeString(roleId)
        parcel.writeString(query)
        parcel.writeValue(versionCode)
        parcel.writeString(handCodes)
        parcel.writeByte(if (isOpenGroup) 1 else 0)
        parcel.writeDouble(amount)
        parcel.writeString(paymentId)
        parcel.writeValue(paymentType)
        parcel.writeInt(eomId)
        parcel.writeString(authCode)
        parcel.writeString(remark)
        parcel.writeTypedList(payments)
        parcel.writeString(outTradeNo)
        parcel.writeParcelable(ysepayResult, flags)
        parcel.writeParcelable(fypayResult, flags)
        parcel.writeParcelable(fypayNewResult, flags)
        parcel.writeParcelable(sxfpayResult, flags)
        parcel.writeParcelable(lspayResult, flags)
    }

    /**
     * 0 means no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ReqPaymentDepositModel> {
        override fun createFromParcel(parcel: Parcel): ReqPaymentDepositModel {
            return ReqPaymentDepositModel(parcel)
        }

        override fun newArray(size: Int): Array<ReqPaymentDepositModel?> {
            return arrayOfNulls(size)
        }
    }
}
