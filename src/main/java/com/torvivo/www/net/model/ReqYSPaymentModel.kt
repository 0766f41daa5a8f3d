/*
 * Barcode payment request whose init presets the merchant number, scene and subject. The caller
 * fills the amount, auth code, trade numbers, order and settle fields.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

class ReqYSPaymentModel(ctx: Context) : ReqBaseModel(ctx) {

    //商户号
    @SerializedName("MchCd")
    var mchcd: String? = null

    //商品描述
    @SerializedName("Subject")
    var subject: String? = null

    //支付类型
    @SerializedName("Scene")
    var scene: String? = null

    //订单金额
    @SerializedName("Amount")
    var amount: Double? = null

    //授权码
    @SerializedName("AuthCode")
    var authCode: String? = null

    //外部订单号
    @SerializedName("OutTradeNo")
    var outTradeNo: String? = null

    //交易号
    @SerializedName("TradeNo")
    var tradeNo: String? = null

    //自定义参数
    @SerializedName("ExtraCommonParam")
    var extraCommonParam: String = "aaaa"

    @SerializedName("ShopDate")
    var shopDate: String? = null

    @SerializedName("Order")
    var order: ReqOrderParamsModel? = null

    @SerializedName("SettleId")
    var settleId: String? = null

    @SerializedName("SettleNo")
    var settleNo: String? = null


    /**
     * Property initializers run first in declaration order, so these assignments replace their
     * nulls; mchcd stays null when sysOrgSet is null, and subject requires getUser to return a
     * user.
     */
    init {
        mchcd=sysOrgSet?.fyMchCd
        scene="bar_code"
        subject= getUser(ctx).orgName
    }
}
