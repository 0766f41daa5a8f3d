package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * Builds a request that hangs or releases a hand card, with the choice made by OptType. Unlike the
 * other ReqBaseModel requests here, it accepts a nullable Context.
 */
class ReqHandFrozenModel(ctx:Context?):ReqBaseModel(ctx){
    @SerializedName("HandCardCode")
    var handCardCode:String?=null
    @SerializedName("OptType")
    var optType:Int?=null//1-解挂 2-挂起
    @SerializedName("Remark")
    var remark:String?=null
}
