package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * Takes rooms off the blacklist; null lists or room mean all.
 */
class ReqRemoveBlackModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("BlackCodeList")
    var blackCodeList: List<String>? = null

    @SerializedName("RoomId")
    var roomId: String? = null
}
