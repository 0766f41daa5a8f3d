package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName

/**
 * A report query for a time window and time channel, narrowed for rankings by post, clock type and
 * item categories.
 */
class ReqTimeRangeChannelModel(ctx: Context, start: String? = null, end: String? = null, channel: Int = 2) : ReqTimeRangModel(ctx, start, end) {

    @SerializedName("TimeChannel")
    var channel: Int = channel

    @SerializedName("PostId")
    var postId: String? = null

    @SerializedName("ClockType")
    var clockType: Int? = null

    @SerializedName("ItemCategoryList")
    var itemCategoryList: List<Int>? = null
}
