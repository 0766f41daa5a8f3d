package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * Looks up hand cards by their codes.
 */
class ReqGetHandCodeModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("HandCardCodeList")
    var handCardCodeList: List<String>? = null
}
