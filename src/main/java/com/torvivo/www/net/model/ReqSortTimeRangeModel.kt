package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName

/**
 * The member card ranking query for a time window and time channel.
 */
class ReqSortTimeRangeModel(ctx: Context, start: String? = null, end: String? = null, channel: Int = 2) : ReqTimeRangModel(ctx, start, end) {

    @SerializedName("TimeChannel")
    var channel: Int = channel
}
