package com.torvivo.www.net.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.torvivo.www.ui.model.Ticket

/**
 * One payment of a settlement: payment type and amount, and for a member card payment the card and
 * how the payer was verified. Parcelable because it travels inside ChargeModel. ConsumeDetailVm is
 * the per-line detail sent with the settlement.
 */
class SettleDetail() : Parcelable {
    /** amount, two decimals as text */
    @SerializedName("Pay")
    var pay: String? = null

    @SerializedName("PaymentId")
    var paymentId: String? = null

    @SerializedName("PaymentType")
    var paymentType: Int? = null

    /** payment name shown on the result screen */
    @SerializedName("PaymentName")
    var paymentName: String = ""

    @SerializedName("CardId")
    var cardId: String? = null

    @SerializedName("CardNo")
    var cardNo: String? = null

    @SerializedName("CardOrgId")
    var cardOrgId: String? = null

    @SerializedName("CardTypeId")
    var cardTypeId: String? = null

    @SerializedName("CardTypeName")
    var cardTypeName: String? = null

    /** member card password */
    @SerializedName("Password")
    var password: String? = null

    @SerializedName("SmsVerifCode")
    var smsVerifCode: String? = null

    /** 1 when the cashier verified the payer by hand */
    @SerializedName("Manual")
    var manual: Int? = null

    /**
     * Reads in the order writeToParcel writes.
     */
    constructor(parcel: Parcel) : this() {
        pay = parcel.readString()
        paymentId = parcel.readString()
        paymentType = parcel.readValue(Int::class.java.classLoader) as? Int
        paymentName = parcel.readString() ?: ""
        cardId = parcel.readString()
        cardNo = parcel.readString()
        cardOrgId = parcel.readString()
        cardTypeId = parcel.readString()
        cardTypeName = parcel.readString()
        password = parcel.readString()
        smsVerifCode = parcel.readString()
        manual = parcel.readValue(Int::class.java.classLoader) as? Int
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(pay)
        parcel.writeString(paymentId)
        parcel.writeValue(paymentType)
        parcel.writeString(paymentName)
        parcel.writeString(cardId)
        parcel.writeString(cardNo)
        parcel.writeString(cardOrgId)
        parcel.writeString(cardTypeId)
        parcel.writeString(cardTypeName)
        parcel.writeString(password)
        parcel.writeString(smsVerifCode)
        parcel.writeValue(manual)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SettleDetail> {
        override fun createFromParcel(parcel: Parcel): SettleDetail {
            return SettleDetail(parcel)
        }

        override fun newArray(size: Int): Array<SettleDetail?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * One consume line of a settlement: its discount and gift state and the card coupon, given
     * coupon or ticket applied to it.
     */
    class ConsumeDetailVm {
        @SerializedName("SettleId")
        var settleId: String? = null

        @SerializedName("ConsumeId")
        var consumeId: String? = null

        @SerializedName("ItemId")
        var itemId: String? = null

        @SerializedName("Discount")
        var discount: Double? = null

        /** the line is given for free */
        @SerializedName("Donate")
        var donate: Boolean? = null

        @SerializedName("CardCoupon")
        var cardCoupon: CardCoupon? = null

        @SerializedName("GivenCoupon")
        var givenCoupon: GivenCoupon? = null

        @SerializedName("Ticket")
        var ticket: Ticket? = null

        /**
         * A card coupon applied to the line.
         */
        class CardCoupon {
            @SerializedName("Id")
            var id: String? = null

            @SerializedName("Name")
            var name: String? = null
        }

        /**
         * A given coupon applied to the line.
         */
        class GivenCoupon {
            @SerializedName("Id")
            var id: String? = null

            @SerializedName("Name")
            var name: String? = null
        }
    }
}
