package com.torvivo.www.net.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * Repays a member card's debt (挂账还款): the amount, the payment lines and the aggregated-payment
 * block of the provider in use. The client fills it through the setX functions; the payment
 * screens read and replace the fields directly and pass it on as a Parcelable, together with the
 * out trade number and the provider's first scan response.
 */
class ReqDebtRepayment(ctx: Context? = null) : ReqBaseModel(ctx), Parcelable {

    @SerializedName("CardId")
    var cardId: String? = null

    @SerializedName("Amount")
    var amount: Double? = null

    /** Mutable: the payment screens add and replace the aggregated line in place. */
    @SerializedName("Payments")
    var payments: MutableList<ReqPaymentModel>? = null

    @SerializedName("Sxf")
    var sxf: ReqAggPaymentSxfModel? = null

    @SerializedName("Fy")
    var fy: ReqAggPaymentFyModel? = null

    @SerializedName("Ys")
    var ys: ReqAggPaymentYsModel? = null

    @SerializedName("LePay")
    var ls: ReqAggPaymentLsModel? = null

    // Local to the payment screens, named as in ReqPaymentCard.
    var outTradeNo: String? = null
    var ysepayResult: RetYSPaymentBarCardModel? = null
    var fypayResult: RetFYPaymentBarCardModel? = null
    var fypayNewResult: RetNewFYPaymentBarCardModel? = null
    var sxfpayResult: RetSxfPaymentBarCardModel? = null
    var lspayResult: RetLsPaymentBarCardModel? = null

    @JvmName("putCardId")
    fun setCardId(cardId: String?) {
        this.cardId = cardId
    }

    @JvmName("putAmount")
    fun setAmount(amount: Double?) {
        this.amount = amount
    }

    @JvmName("putPayments")
    fun setPayments(payments: MutableList<ReqPaymentModel>?) {
        this.payments = payments
    }

    @JvmName("putSxf")
    fun setSxf(sxf: ReqAggPaymentSxfModel?) {
        this.sxf = sxf
    }

    @JvmName("putFy")
    fun setFy(fy: ReqAggPaymentFyModel?) {
        this.fy = fy
    }

    @JvmName("putYs")
    fun setYs(ys: ReqAggPaymentYsModel?) {
        this.ys = ys
    }

    @JvmName("putLs")
    fun setLs(ls: ReqAggPaymentLsModel?) {
        this.ls = ls
    }

    /**
     * Starts from no context and then restores the inherited ids, because writeToParcel writes
     * them first. The rest is read in the order it is written.
     */
    constructor(parcel: Parcel) : this(null) {
        orgId = parcel.readString()
        personId = parcel.readString()
        optId = parcel.readString()
        cardId = parcel.readString()
        amount = parcel.readValue(Double::class.java.classLoader) as? Double
        payments = parcel.createTypedArrayList(ReqPaymentModel.CREATOR)
        sxf = parcel.readParcelable(ReqAggPaymentSxfModel::class.java.classLoader)
        fy = parcel.readParcelable(ReqAggPaymentFyModel::class.java.classLoader)
        ys = parcel.readParcelable(ReqAggPaymentYsModel::class.java.classLoader)
        ls = parcel.readParcelable(ReqAggPaymentLsModel::class.java.classLoader)
        outTradeNo = parcel.readString()
        ysepayResult = parcel.readParcelable(RetYSPaymentBarCardModel::class.java.classLoader)
        fypayResult = parcel.readParcelable(RetFYPaymentBarCardModel::class.java.classLoader)
        fypayNewResult = parcel.readParcelable(RetNewFYPaymentBarCardModel::class.java.classLoader)
        sxfpayResult = parcel.readParcelable(RetSxfPaymentBarCardModel::class.java.classLoader)
        lspayResult = parcel.readParcelable(RetLsPaymentBarCardModel::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(orgId)
        parcel.writeString(personId)
        parcel.writeString(optId)
        parcel.writeString(cardId)
        parcel.writeValue(amount)
        parcel.writeTypedList(payments)
        parcel.writeParcelable(sxf, flags)
        parcel.writeParcelable(fy, flags)
        parcel.writeParcelable(ys, flags)
        parcel.writeParcelable(ls, flags)
        parcel.writeString(outTradeNo)
        parcel.writeParcelable(ysepayResult, flags)
        parcel.writeParcelable(fypayResult, flags)
        parcel.writeParcelable(fypayNewResult, flags)
        parcel.writeParcelable(sxfpayResult, flags)
        parcel.writeParcelable(lspayResult, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ReqDebtRepayment> {
        override fun createFromParcel(parcel: Parcel): ReqDebtRepayment {
            return ReqDebtRepayment(parcel)
        }

        override fun newArray(size: Int): Array<ReqDebtRepayment?> {
            return arrayOfNulls(size)
        }
    }
}
