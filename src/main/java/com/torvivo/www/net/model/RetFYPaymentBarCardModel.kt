/*
 * Holds a parsed response whose snake_case JSON keys Gson maps onto nullable string properties
 * through the SerializedName annotations, and lets the object travel between Android components as
 * a Parcelable. The parcel constructor and writeToParcel form a pair that must visit the same
 * thirteen string fields in the same order, because a Parcel is read back by position alone.
 * CREATOR is what the platform calls to rebuild an instance on the receiving side.
 */
package com.torvivo.www.net.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class RetFYPaymentBarCardModel () : Parcelable {
    @SerializedName("ins_cd")
    var insCd: String? = null
    @SerializedName("mchnt_cd")
    var mchntCd:String? = null
    @SerializedName("order_type")
    var orderType:String? = null
    @SerializedName("random_str")
    var randomStr:String? = null
    @SerializedName("reserved_channel_order_id")
    var reservedChannelOrderId:String? = null
    @SerializedName("reserved_fy_order_no")
    var reservedFyOrderNo:String? = null
    @SerializedName("reserved_fy_settle_dt")
    var reservedFySettleDt:String? = null
    @SerializedName("reserved_fy_trace_no")
    var reservedFyTraceNo:String? = null
    @SerializedName("result_code")
    var resultCode:String? = null
    @SerializedName("result_msg")
    var resultMsg:String? = null
    @SerializedName("sign")
    var sign:String? = null
    @SerializedName("term_id")
    var termId:String? = null
    @SerializedName("trans_stat")
    var transStat:String? = null


    /**
     * Neither written to nor read from the parcel, so it is always null on a copy rebuilt through
     * CREATOR. With no annotation, Gson matches it by the key openHandModel.
     */
    var openHandModel: OpenHandDepositModel? = null


    /**
     * Reads fields back in exactly the order writeToParcel wrote them, so swapping or inserting a
     * read shifts every later value into the wrong property. A null written by writeString comes
     * back as null.
     */
    constructor(parcel: Parcel) : this() {
        insCd = parcel.readString()
        mchntCd = parcel.readString()
        orderType = parcel.readString()
        randomStr = parcel.readString()
        reservedChannelOrderId = parcel.readString()
        reservedFyOrderNo = parcel.readString()
        reservedFySettleDt = parcel.readString()
        reservedFyTraceNo = parcel.readString()
        resultCode = parcel.readString()
        resultMsg = parcel.readString()
        sign = parcel.readString()
        termId = parcel.readString()
        transStat = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(insCd)
        parcel.writeString(mchntCd)
        parcel.writeString(orderType)
        parcel.writeString(randomStr)
        parcel.writeString(reservedChannelOrderId)
        parcel.writeString(reservedFyOrderNo)
        parcel.writeString(reservedFySettleDt)
        parcel.writeString(reservedFyTraceNo)
        parcel.writeString(resultCode)
        parcel.writeString(resultMsg)
        parcel.writeString(sign)
        parcel.writeString(termId)
        parcel.writeString(transStat)
    }

    /**
     * Zero says the contents hold no file descriptors, which fits since only strings are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RetFYPaymentBarCardModel> {
        override fun createFromParcel(parcel: Parcel): RetFYPaymentBarCardModel {
            return RetFYPaymentBarCardModel(parcel)
        }

        /**
         * The size comes from the caller, and every slot starts null.
         */
        override fun newArray(size: Int): Array<RetFYPaymentBarCardModel?> {
            return arrayOfNulls(size)
        }
    }

}
