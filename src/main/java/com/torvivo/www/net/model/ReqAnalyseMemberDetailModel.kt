package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * Member analysis detail query for one time window; type picks the detail kind (1 by default at the
 * caller).
 */
class ReqAnalyseMemberDetailModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("STime")
    var sTime: String? = null

    @SerializedName("ETime")
    var eTime: String? = null

    @SerializedName("Type")
    var type: Int? = null
}
