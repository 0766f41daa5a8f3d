/*
 * Holds the reply of a payment query as Gson reads it from JSON, each field bound to the key in
 * its SerializedName. All values stay strings, including amounts in cents and status codes, and
 * nothing here parses or checks them. Two fields carry the payment outcome, bizCode and tranSts,
 * with separate code sets documented on each, so a caller has to choose which one it reads.
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

/**
 * Description:通用查询返回实体类
 */
class RetSxfPaymentQueryModel {
        /**返回码*/
        @SerializedName("tradeCode")
        var tradeCode:String?=null
        /**返回信息*/
        @SerializedName("tradeMsg")
        var tradeMsg:String?=null
        /**渠道id*/
        @SerializedName("channelId")
        var channelId:String?=null
        /**
         * Kept as the raw string from the reply; this class gives it no meaning.
         */
        @SerializedName("ledgerAccountFlag")
        var ledgerAccountFlag:String?=null
        /**子机构号*/
        @SerializedName("subMechId")
        var subMechId:String?=null
        /**原交易金额，必填,单位为分*/
        @SerializedName("oriTranAmt")
        var oriTranAmt:String?=null
        /**银行订单号*/
        @SerializedName("sxfUuid")
        var sxfUuid:String?=null
        /**标题*/
        @SerializedName("subject")
        var subject:String?=null
        /**业务返回码
         * （支付结果码
         ，0000-支付成功，1003-支付失败，其他-处理中）*/
        @SerializedName("bizCode")
        var bizCode:String?=null
        /**交易时间*/
        @SerializedName("payTime")
        var payTime:String?=null
        /**交易日期*/
        @SerializedName("tranTime")
        var tranTime:String?=null
        /**交易状态，交易状态00-成功，66-失败，BD-处理中*/
        @SerializedName("tranSts")
        var tranSts:String?=null
        /**业务处理信息*/
        @SerializedName("bizMsg")
        var bizMsg:String?=null
        /**总补贴金额,单位为分*/
        @SerializedName("totalOffstAmt")
        var totalOffstAmt:String?=null
        /**借贷标志，必填
        01-借（目前只支持借）*/
        @SerializedName("drType")
        var drType:String?=null
        /**支付方式
        01-系统支付
        02-线下现金支付*/
        @SerializedName("payType")
        var payType:String?=null
        /**场景码
        03-线上支付*/
        @SerializedName("scene")
        var scene:String?=null
        /**支付方式*/
        @SerializedName("payWay")
        var payWay:String?=null
        /**平台订单号*/
        @SerializedName("ordNo")
        var ordNo:String?=null
        /**
         * Like every other field, it is null when the reply leaves out this key.
         */
        @SerializedName("uuid")
        var uuid:String?=null
}
