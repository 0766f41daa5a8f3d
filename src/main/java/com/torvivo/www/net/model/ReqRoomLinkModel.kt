package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * Links rooms into one group (link true) or splits them.
 */
class ReqRoomLinkModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("IsLink")
    var link: Boolean? = null

    @SerializedName("LinkRoomList")
    var linkRoomList: List<LinkRoom>? = null
}
