package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * Extends the expiry of a card (id) or of several tickets (ids).
 */
class ReqUpdateCardExpireTime(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("Id")
    var id: String? = null

    @SerializedName("Ids")
    var ids: List<String>? = null

    @SerializedName("DelayTime")
    var delayTime: String? = null
}
