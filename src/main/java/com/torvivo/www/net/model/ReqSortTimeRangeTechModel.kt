/*
 * Time-range request that adds a channel, ordering and a post filter list; OrderBy defaults to 1
 * and IsDesc defaults to true.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName

class ReqSortTimeRangeTechModel(
    ctx: Context,
    start: String?,
    end: String?,
    @SerializedName("TimeChannel") var channel: Int,
    var OrderBy: Int = 1,
    var JsPosts: List<String>?,
    var IsDesc: Boolean = true
) : ReqTimeRangModel(ctx, start, end)
