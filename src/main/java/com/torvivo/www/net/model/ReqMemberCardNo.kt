package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * Checks whether a physical card number is already used.
 */
class ReqMemberCardNo(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("CardNo")
    var cardNo: String? = null
}
