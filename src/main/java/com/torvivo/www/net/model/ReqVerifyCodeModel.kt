package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * Sends an SMS verification code to phone.
 */
class ReqVerifyCodeModel(ctx: Context, phone: String? = null) : ReqBaseModel(ctx) {

    @SerializedName("Phone")
    var phone: String? = phone
}
