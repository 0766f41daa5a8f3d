package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * Changes the signed-in person's phone after checking the SMS code sent to it.
 */
class ReqPhoneChangeModel(ctx: Context, code: String? = null, phone: String? = null) : ReqBaseModel(ctx) {

    @SerializedName("Code")
    var code: String? = code

    @SerializedName("Phone")
    var phone: String? = phone
}
