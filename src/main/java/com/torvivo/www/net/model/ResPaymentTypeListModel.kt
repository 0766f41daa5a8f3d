package com.torvivo.www.net.model

import android.os.Parcel
import android.os.Parcelable
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ResBaseModel
import com.torvivo.www.utils.ItemCheckable

/**
 * The store's payment methods (cash, WeChat, member card …) as the cashier and the report filters
 * list them.
 */
class ResPaymentTypeListModel : ResBaseModel() {

    @SerializedName("RetData")
    var retData: List<RetData>? = null

    /**
     * One payment method. Besides the server fields it carries the cashier's input for it
     * (inputAmount …) and serves as a list row: itemType 0 is a method, 1 the fold/expand row or
     * an expanded method.
     */
    class RetData() : MultiItemEntity, ItemCheckable, Parcelable {
        @SerializedName("Id")
        var id: String? = null
        @SerializedName("Name")
        var name: String? = null
        /** 1 cash, 3 member card, 4 WeChat, 11 Alipay, 24/41/42/43 aggregated channels … */
        @SerializedName("PaymentType")
        var paymentType: Int? = null
        /** Where it may be used: 0 anywhere, 1 members, 2 walk-in guests, 3 deposit accounts */
        @SerializedName("Area")
        var area: Int? = null
        @SerializedName("Sort")
        var sort: Int? = null
        @SerializedName("IsCash")
        var isCash: Boolean? = null
        @SerializedName("IsEnabled")
        var isEnabled: Boolean? = null
        @SerializedName("IsSysHide")
        var isSysHide: Boolean? = null
        /** 0 a payment method row, 1 its expanded entry row */
        @SerializedName("CustomPaymentType")
        var customPaymentType: Int = 0
        /** roomEntry, outEntry, …Bank… */
        @SerializedName("CustomPaymentCode")
        var customPaymentCode: String? = null
        /** The amount the member may pay this way. */
        @SerializedName("MbrAmount")
        var mbrAmount: Double? = null
        /** The most the room entries allow, as text. */
        @SerializedName("RoomEntryCanPay")
        var roomEntryCanPay: String? = null
        @SerializedName("TenantPaymentMethod")
        var tenantPaymentMethod: TenantPaymentMethod? = null

        /** The amount entered for this method. */
        var inputAmount: Double? = null
        var inputMethodAmount: String? = null
        var inputMethodAmountReal: String? = null
        var inputPassword: String? = null
        var inputCode: String? = null
        var inputHandDeposit: String? = null
        var calcRoomMaxCanPay: String? = null
        var calcHandMaxCanPay: String? = null
        var checkEnable: Boolean? = null
        /** Amount per room code for the room entry method. */
        var pRoomEntry: Map<String, String>? = null
        /** The card this method pays from. */
        var pUser: MemberCardModel? = null
        /** Whether the fold row currently shows the methods after the fourth. */
        var expanded: Boolean = false

        override var itemType: Int = 0
        override var checked: Boolean = false

        /** The display name. */
        val paymentName: String?
            get() = name

        /**
         * A copy of this method as its expanded entry row (itemType and customPaymentType 1).
         */
        val createExpanded: RetData
            get() {
                val parcel = Parcel.obtain()
                try {
                    writeToParcel(parcel, 0)
                    parcel.setDataPosition(0)
                    return RetData(parcel).also {
                        it.itemType = 1
                        it.customPaymentType = 1
                        it.checkEnable = checkEnable
                    }
                } finally {
                    parcel.recycle()
                }
            }

        /**
         * The amount to fill in when this method is picked: the room or hand card cap when one
         * is set, else what the member may pay this way.
         */
        fun calcAmountPay(): Double? {
            return calcRoomMaxCanPay?.toDoubleOrNull()
                ?: calcHandMaxCanPay?.toDoubleOrNull()
                ?: mbrAmount
        }

        constructor(parcel: Parcel) : this() {
            id = parcel.readString()
            name = parcel.readString()
            paymentType = parcel.readValue(Int::class.java.classLoader) as? Int
            area = parcel.readValue(Int::class.java.classLoader) as? Int
            sort = parcel.readValue(Int::class.java.classLoader) as? Int
            isCash = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
            isEnabled = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
            isSysHide = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
            customPaymentType = parcel.readInt()
            customPaymentCode = parcel.readString()
            mbrAmount = parcel.readValue(Double::class.java.classLoader) as? Double
            roomEntryCanPay = parcel.readString()
            tenantPaymentMethod = parcel.readParcelable(TenantPaymentMethod::class.java.classLoader)
            inputAmount = parcel.readValue(Double::class.java.classLoader) as? Double
            inputMethodAmount = parcel.readString()
            inputMethodAmountReal = parcel.readString()
            inputPassword = parcel.readString()
            inputCode = parcel.readString()
            inputHandDeposit = parcel.readString()
            calcRoomMaxCanPay = parcel.readString()
            calcHandMaxCanPay = parcel.readString()
            @Suppress("UNCHECKED_CAST")
            val roomEntry = parcel.readValue(HashMap::class.java.classLoader) as? Map<String, String>
            pRoomEntry = roomEntry
            pUser = parcel.readParcelable(MemberCardModel::class.java.classLoader)
            expanded = parcel.readInt() == 1
            itemType = parcel.readInt()
            isHandCardDeposit = parcel.readValue(Int::class.java.classLoader) as? Int
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(id)
            parcel.writeString(name)
            parcel.writeValue(paymentType)
            parcel.writeValue(area)
            parcel.writeValue(sort)
            parcel.writeValue(isCash)
            parcel.writeValue(isEnabled)
            parcel.writeValue(isSysHide)
            parcel.writeInt(customPaymentType)
            parcel.writeString(customPaymentCode)
            parcel.writeValue(mbrAmount)
            parcel.writeString(roomEntryCanPay)
            parcel.writeParcelable(tenantPaymentMethod, flags)
            parcel.writeValue(inputAmount)
            parcel.writeString(inputMethodAmount)
            parcel.writeString(inputMethodAmountReal)
            parcel.writeString(inputPassword)
            parcel.writeString(inputCode)
            parcel.writeString(inputHandDeposit)
            parcel.writeString(calcRoomMaxCanPay)
            parcel.writeString(calcHandMaxCanPay)
            parcel.writeValue(pRoomEntry?.let { HashMap(it) })
            parcel.writeParcelable(pUser, flags)
            parcel.writeInt(if (expanded) 1 else 0)
            parcel.writeInt(itemType)
            parcel.writeValue(isHandCardDeposit)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<RetData> {
            override fun createFromParcel(parcel: Parcel): RetData {
                return RetData(parcel)
            }

            override fun newArray(size: Int): Array<RetData?> {
                return arrayOfNulls(size)
            }
        }

        /** 1 when the method may take a hand card deposit. */
        @SerializedName("IsHandCardDeposit")
        var isHandCardDeposit: Int? = null
    }

    /** The store's own settings of a payment method; imgUrl is its icon. */
    class TenantPaymentMethod() : Parcelable {
        @SerializedName("ImgUrl")
        var imgUrl: String? = null

        constructor(parcel: Parcel) : this() {
            imgUrl = parcel.readString()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(imgUrl)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<TenantPaymentMethod> {
            override fun createFromParcel(parcel: Parcel): TenantPaymentMethod {
                return TenantPaymentMethod(parcel)
            }

            override fun newArray(size: Int): Array<TenantPaymentMethod?> {
                return arrayOfNulls(size)
            }
        }
    }
}
