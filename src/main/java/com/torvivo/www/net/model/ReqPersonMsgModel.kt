/*
 * Body listing the integer message types to fetch; Gson writes the list under MsgTypeList.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * Authorisation messages of these types.
 */
class ReqPersonMsgModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("MsgTypeList")
    var msgTypeList: List<Int>? = null
}
