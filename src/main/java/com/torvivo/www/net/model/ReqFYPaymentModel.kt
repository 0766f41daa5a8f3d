/*
 * Builds a payment request in which the merchant fields use snake_case keys and the settlement
 * fields (SettleNo, SettleId, TradeNo, Order) use PascalCase keys. In init, the goods description
 * and detail are filled from the user's orgName. The institution, key, merchant and terminal codes
 * are copied from the inherited sysOrgSet. Because those copies use safe calls, a null sysOrgSet
 * leaves all four null.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/*
*
* 福佑支付
* */
class ReqFYPaymentModel(ctx: Context):ReqBaseModel(ctx){
    /**
     * mchnt_order_no :
     * order_type :
     * ins_cd :
     * key : 签名key
     * mchnt_cd : 商户号
     * term_id : 终端号
     * goods_des : 商品描述
     * order_amt : 订单金额
     * auth_code : 授权码
     * goods_detial : 商品详情
     */
    @SerializedName("mchnt_order_no")
    var mchntOrderNo: String? = null
    @SerializedName("order_type")
    var orderType: String? = null
    @SerializedName("ins_cd")
    var inscd: String? = null
    @SerializedName("key")
    var key: String? = null
    @SerializedName("mchnt_cd")
    var mchntCd: String? = null
    @SerializedName("term_id")
    var termId: String? = null
    @SerializedName("goods_des")
    var goodsDes: String? = null
    /**
     * The amount is an integer count of 分. For example, 12.50 yuan is sent as 1250.
     */
    @SerializedName("order_amt")
    var orderAmt: Int? = null//分
    @SerializedName("auth_code")
    var authCode: String? = null
    /**
     * The serialized key is goods_detail even though the property name and the doc above spell it
     * detial.
     */
    @SerializedName("goods_detail")
    var goodsDetial: String? = null
    @SerializedName("SettleNo")
    var settleNo: String? = null
    @SerializedName("SettleId")
    var settleId: String? = null
    @SerializedName("TradeNo")
    var tradeNo: String? = null
    /**
     * Nests a full ReqOrderParamsModel under the Order key.
     */
    @SerializedName("Order")
    var order:ReqOrderParamsModel?=null
    init {
        goodsDes = getUser(ctx).orgName
        goodsDetial = getUser(ctx).orgName+"detail"
        inscd = sysOrgSet?.fyInsCd
        key = sysOrgSet?.fyKey
        mchntCd = sysOrgSet?.fyMchCd
        termId = sysOrgSet?.fyTermId
    }
}
