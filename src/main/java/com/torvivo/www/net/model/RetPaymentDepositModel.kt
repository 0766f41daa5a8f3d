package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

/**
 * A created hand card deposit order: the merchant, order and signing data the deposit payment is
 * then opened with.
 */
class RetPaymentDepositModel {
    @SerializedName("key")
    var key: String? = null
    @SerializedName("mchntCd")
    var mchntCd: String? = null
    @SerializedName("mchntOrderNo")
    var mchntOrderNo: String? = null
    @SerializedName("randomStr")
    var randomStr: String? = null
    @SerializedName("orderType")
    var orderType: String? = null
    @SerializedName("sign")
    var sign: String? = null
    @SerializedName("DepositNo")
    var depositNo: String? = null
}
