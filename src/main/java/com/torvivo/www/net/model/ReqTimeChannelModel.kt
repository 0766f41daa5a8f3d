package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * A request that only carries the report time channel.
 */
class ReqTimeChannelModel(ctx: Context, timeChannel: Int = 2) : ReqBaseModel(ctx) {

    @SerializedName("TimeChannel")
    var timeChannel: Int = timeChannel
}
