/*
 * Holds the JSON result of a barcode payment call, read by Gson through the key named on each
 * field, with every field a nullable string left as sent. The class is also Parcelable so a result
 * can be passed between Android components. The Parcel constructor and writeToParcel must handle
 * the same fields in the same order, ending with the nested deposit model; CREATOR is how the
 * framework rebuilds an instance from that stream.
 */
package com.torvivo.www.net.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/*

*
Description:新国都拉卡拉返回体，建易通通知播放

*/

class RetNewFYPaymentBarCardModel() : Parcelable {
        /**机构号*/
        @SerializedName("insCd")
        var insCd:String?=null
        /**商户号*/
        @SerializedName("mchntCd")
        var mchntCd:String?=null
        /**订单类型*/
        @SerializedName("orderType")
        var orderType:String?=null
        /**随机字符串*/
        @SerializedName("randomStr")
        var randomStr:String?=null
        /**	渠道订单号*/
        @SerializedName("reservedChannelOrderId")
        var reservedChannelOrderId:String?=null
        /**	加密串（非银访码）*/
        @SerializedName("reservedFyOrderNo")
        var reservedFyOrderNo:String?=null
        /**结算日期, yyyy-MM-dd*/
        @SerializedName("reservedFySettleDt")
        var reservedFySettleDt:String?=null
        /**流水号*/
        @SerializedName("reservedFyTraceNo")
        var reservedFyTraceNo:String?=null
        /**返回码
        （000000 交易成功，200504正在支付中）*/
        @SerializedName("resultCode")
        var resultCode:String?=null
        /**返回信息*/
        @SerializedName("resultMsg")
        var resultMsg:String?=null
        /**sign*/
        @SerializedName("sign")
        var sign:String?=null
        /**终端号*/
        @SerializedName("termId")
        var termId:String?=null
        /**扫码结果(SUCCESS)*/
        @SerializedName("transStat")
        var transStat:String?=null

        /**
         * Has no SerializedName, so Gson matches it by the field name itself. It is the only field
         * that is not a string, and it is parceled last as a nested Parcelable.
         */
        var openHandModel:OpenHandDepositModel?=null

        /**
         * Called only through CREATOR. Every field here is a string, so reading out of step with
         * writeToParcel raises no error but quietly shifts values into the wrong fields. For
         * example, swapping the first two reads would put the merchant number into insCd.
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
                // Passing this class loader lets the framework find OpenHandDepositModel's
                // creator; a null written on the other side reads back as null.
                openHandModel = parcel.readParcelable(OpenHandDepositModel::class.java.classLoader)
        }

        /**
         * The order of these writes is the layout of the parcel, so any added field needs a
         * matching read at the same position in the Parcel constructor.
         */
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
                parcel.writeParcelable(openHandModel, flags)
        }

        override fun describeContents(): Int {
                return 0
        }

        /**
         * The framework finds the creator under the name CREATOR. newArray returns an array of the
         * given size filled with nulls.
         */
        companion object CREATOR : Parcelable.Creator<RetNewFYPaymentBarCardModel> {
                override fun createFromParcel(parcel: Parcel): RetNewFYPaymentBarCardModel {
                        return RetNewFYPaymentBarCardModel(parcel)
                }

                override fun newArray(size: Int): Array<RetNewFYPaymentBarCardModel?> {
                        return arrayOfNulls(size)
                }
        }
}
