/*
 * Builds the newer payment request, which uses camelCase keys for the merchant fields while
 * SettleId, SettleNo and Order keep PascalCase. In init, the key, merchant code and shop ID are
 * copied from sysOrgSet, and the goods description from the user's orgName. Unlike
 * ReqFYPaymentModel, it sends no terminal or institution code. It adds randomStr and txnBeginTs,
 * which are left for the caller to set.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/*
*
* 新版福佑支付
* */
class ReqNewFYPaymentModel(ctx: Context):ReqBaseModel(ctx){
    /**
     * tradeNo : string
     * mchntOrderNo : string
     * mchntCd : string
     * orderType : string
     * authCode : string
     * orderAmt : 0
     * shopId : string
     */
    @SerializedName("tradeNo")
    var tradeNo: String? = null
    @SerializedName("mchntOrderNo")
    var mchntOrderNo: String? = null
    @SerializedName("mchntCd")
    var mchntCd: String? = null
    @SerializedName("orderType")
    var orderType: String? = null
    @SerializedName("authCode")
    var authCode: String? = null
    @SerializedName("orderAmt")
    var orderAmt: Int? = null
    @SerializedName("shopId")
    var shopId: String? = null//机构id
    @SerializedName("key")
    var key:String?=null
    @SerializedName("goodsDes")
    var goodsDes:String?=null
    @SerializedName("SettleId")
    var settleId: String? = null
    @SerializedName("SettleNo")
    var settleNo: String? = null
    @SerializedName("Order")
    var order:ReqOrderParamsModel?=null
    @SerializedName("randomStr")
    var randomStr:String?=null
    @SerializedName("txnBeginTs")
    var txnBeginTs:String?=null
    /**
     * A null sysOrgSet leaves the key, mchntCd and shopId null, but goodsDes is still filled from
     * the user.
     */
    init {
        key = sysOrgSet?.fyKey
        mchntCd = sysOrgSet?.fyMchCd
        // Here shopId is taken from fyOrgId, not from a user field.
        shopId = sysOrgSet?.fyOrgId
        goodsDes = getUser(ctx).orgName
    }
}
