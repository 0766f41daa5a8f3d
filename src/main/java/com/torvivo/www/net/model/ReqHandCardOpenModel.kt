package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * Builds a request to open a hand card. The caller sets the card code, sales ID, group flag and
 * remark, and any field left unset stays null.
 */
class ReqHandCardOpenModel(ctx:Context):ReqBaseModel(ctx){
    @SerializedName("HandCardCode")
    var handCardCode:String?=null
    @SerializedName("SalesId")
    var salesId:String?=null//销售ID
    @SerializedName("IsGroupOpenHandCard")
    var isGroupOpenHandCard:Boolean?=null//是否开拼单手牌
    @SerializedName("Remark")
    var remark:String?=null
}
