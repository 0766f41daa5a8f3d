package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * Open service requests, with their details when showNoticeDetail is set.
 */
class ReqNoticeServiceModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("ShowNoticeDetail")
    var showNoticeDetail: Boolean? = null
}
