/*
 * Carries the Suixingfu payment block as JSON, through the Gson names on each field, and as a
 * Parcel between Android components. All six fields are strings, so the parcel holds six strings
 * in a row. CREATOR hands a Parcel to the second constructor, which reads them back in the same
 * sequence writeToParcel writes them.
 */
package com.torvivo.www.net.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Suixingfu (随行付) aggregated payment: the order number, the amounts as text (for example
 * "70.0") and the two ids Suixingfu gave the scanned trade.
 */
class ReqAggPaymentSxfModel() : ReqAggPaymentModel() {

    @SerializedName("OrderNo")
    var orderNo: String? = null

    @SerializedName("IncomeAmount")
    var incomeAmount: String? = null

    @SerializedName("TranAmount")
    var tranAmount: String? = null

    @SerializedName("PayAmount")
    var payAmount: String? = null

    @SerializedName("SxfUuid")
    var sxfUuid: String? = null

    @SerializedName("TqUuid")
    var tqUuid: String? = null

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this() {
        // The strings carry no names, so each read takes whatever comes next in the parcel. Here
        // orderNo must be first, exactly as it is written.
        orderNo = parcel.readString()
        incomeAmount = parcel.readString()
        tranAmount = parcel.readString()
        payAmount = parcel.readString()
        sxfUuid = parcel.readString()
        tqUuid = parcel.readString()
    }

    /**
     * Adding, removing or reordering a field here needs the same change in the Parcel constructor.
     * Otherwise the amounts and ids would land in the wrong fields without any error.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(orderNo)
        parcel.writeString(incomeAmount)
        parcel.writeString(tranAmount)
        parcel.writeString(payAmount)
        parcel.writeString(sxfUuid)
        parcel.writeString(tqUuid)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ReqAggPaymentSxfModel> {
        override fun createFromParcel(parcel: Parcel): ReqAggPaymentSxfModel {
            return ReqAggPaymentSxfModel(parcel)
        }

        override fun newArray(size: Int): Array<ReqAggPaymentSxfModel?> {
            return arrayOfNulls(size)
        }
    }
}
