package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

/**
 * Description:短信返回体
 */
data class RetSmsModel(
        /**=Math.Ceiling(Content.Length/70.0)*/
        @SerializedName("SmsCount")
        val smsCount:Int?=null,
        /**短信是否关联用户*/
        @SerializedName("IsUser")
        var isUser:Boolean?=false,
        /**短信开通开关 权限*/
        @SerializedName("Org")
        var org:SmsOrgModel?,
        /**短信签名设置*/
        @SerializedName("Sign")
        var sign:SmsSignModel?,
        /**短信主动受信号码设置*/
        @SerializedName("User")
        var user:SmsUserModel?,
        /**短信订购*/
        @SerializedName("Order")
        var order:SmsOrderModel?=null
)
