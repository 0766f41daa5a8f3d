/*
 * Holds a parsed response of twenty-five nullable strings whose snake_case JSON keys Gson maps
 * through SerializedName, and makes it passable between Android components as a Parcelable. Data
 * comes in from JSON, goes out through writeToParcel and comes back in through the parcel
 * constructor, which CREATOR invokes. Those two methods must list the fields in the same order,
 * since Parcel values carry no names and are matched by position alone.
 */
package com.torvivo.www.net.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class RetLsPaymentBarCardModel () : Parcelable {
    /**
     * Every property is a nullable String, so a key absent from the JSON leaves its value null
     * rather than a default.
     */
    @SerializedName("bank_type")
    var bankType:String? = null
    @SerializedName("channel_code")
    var channelCode:String? = null
    @SerializedName("channel_cost_time")
    var channelCostTime:String? = null
    @SerializedName("channel_flag")
    var channelFlag:String? = null
    @SerializedName("cost_time")
    var costTime:String? = null
    @SerializedName("error_code")
    var errorCode:String? = null
    @SerializedName("error_msg")
    var errorMsg:String? = null
    @SerializedName("leshua_order_id")
    var leshuaOrderId:String? = null
    @SerializedName("merchant_id")
    var merchantId:String? = null
    @SerializedName("nonce_str")
    var nonceStr:String? = null
    @SerializedName("openid")
    var openid:String? = null
    @SerializedName("out_transaction_id")
    var outTransactionId:String? = null
    @SerializedName("pay_time")
    var payTime:String? = null
    @SerializedName("pay_way")
    var payWay:String? = null
    @SerializedName("resp_code")
    var respCode:String? = null
    @SerializedName("resp_msg")
    var respMsg:String? = null
    @SerializedName("result_code")
    var resultCode:String? = null
    @SerializedName("royalty")
    var royalty:String? = null
    @SerializedName("sign")
    var sign:String? = null
    @SerializedName("sign_type")
    var signType:String? = null
    @SerializedName("status")
    var status:String? = null
    @SerializedName("sub_merchant_id")
    var subMerchantId:String? = null
    @SerializedName("sub_openid")
    var subOpenid:String? = null
    @SerializedName("third_order_id")
    var thirdOrderId:String? = null
    @SerializedName("trade_type")
    var tradeType:String? = null




    /**
     * Rebuilds an instance by reading the twenty-five strings in the order writeToParcel wrote
     * them, starting from the no-arg constructor's nulls. For example, moving the status read
     * above the signType read would put the sign type into status and the status into signType.
     */
    constructor(parcel: Parcel) : this() {
        bankType = parcel.readString()
        channelCode = parcel.readString()
        channelCostTime = parcel.readString()
        channelFlag = parcel.readString()
        costTime = parcel.readString()
        errorCode = parcel.readString()
        errorMsg = parcel.readString()
        leshuaOrderId = parcel.readString()
        merchantId = parcel.readString()
        nonceStr = parcel.readString()
        openid = parcel.readString()
        outTransactionId = parcel.readString()
        payTime = parcel.readString()
        payWay = parcel.readString()
        respCode = parcel.readString()
        respMsg = parcel.readString()
        resultCode = parcel.readString()
        royalty = parcel.readString()
        sign = parcel.readString()
        signType = parcel.readString()
        status = parcel.readString()
        subMerchantId = parcel.readString()
        subOpenid = parcel.readString()
        thirdOrderId = parcel.readString()
        tradeType = parcel.readString()
    }

    /**
     * Writes every property, nulls included, so the reader always finds exactly twenty-five
     * entries. A property added to the class needs a write here and a read at the matching
     * position in the parcel constructor, or its value is lost on transfer.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(bankType)
        parcel.writeString(channelCode)
        parcel.writeString(channelCostTime)
        parcel.writeString(channelFlag)
        parcel.writeString(costTime)
        parcel.writeString(errorCode)
        parcel.writeString(errorMsg)
        parcel.writeString(leshuaOrderId)
        parcel.writeString(merchantId)
        parcel.writeString(nonceStr)
        parcel.writeString(openid)
        parcel.writeString(outTransactionId)
        parcel.writeString(payTime)
        parcel.writeString(payWay)
        parcel.writeString(respCode)
        parcel.writeString(respMsg)
        parcel.writeString(resultCode)
        parcel.writeString(royalty)
        parcel.writeString(sign)
        parcel.writeString(signType)
        parcel.writeString(status)
        parcel.writeString(subMerchantId)
        parcel.writeString(subOpenid)
        parcel.writeString(thirdOrderId)
        parcel.writeString(tradeType)
    }

    /**
     * Zero, since only strings are written and no file descriptors are held.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so the companion appears as the static CREATOR field that the platform looks
     * up when it unparcels this type.
     */
    companion object CREATOR : Parcelable.Creator<RetLsPaymentBarCardModel> {
        override fun createFromParcel(parcel: Parcel): RetLsPaymentBarCardModel {
            return RetLsPaymentBarCardModel(parcel)
        }

        /**
         * Returns an array of the requested size with every slot null.
         */
        override fun newArray(size: Int): Array<RetLsPaymentBarCardModel?> {
            return arrayOfNulls(size)
        }
    }
}
