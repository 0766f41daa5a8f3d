package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * Links hand cards into one group (link true) or splits them; the old list is the group as it was.
 */
class ReqHandCardLinkModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("IsLink")
    var link: Boolean? = null

    @SerializedName("HandCardCodeOldList")
    var handCardCodeOldList: List<String>? = null

    @SerializedName("HandCardCodeList")
    var handCardCodeList: List<String?>? = null
}
