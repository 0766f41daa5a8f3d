/*
 * Plain Gson target for a reply of twenty nullable string properties, mapped from snake_case JSON
 * keys through SerializedName. It is not Parcelable, so moving it between components needs some
 * other route.
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

class RetLsPaymentQueryModel {
    /**
     * Amounts are kept as the text the JSON carried, so any arithmetic needs an explicit
     * conversion. A missing key leaves the value null.
     */
    @SerializedName("amount")
    var amount:String? = null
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
    @SerializedName("pay_way")
    var payWay:String? = null
    @SerializedName("refund_amount")
    var refundAmount:String? = null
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
    @SerializedName("third_order_id")
    var thirdOrderId:String? = null
    @SerializedName("trade_type")
    var tradeType:String? = null
}
