/*
 * Request body that pairs a phone number with the code the user typed for it, sent under Phone and
 * VerifyCode.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * Checks the SMS code sent to phone.
 */
class ReqVerifyEmsCode(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("Phone")
    var phone: String? = null

    @SerializedName("VerifyCode")
    var verifyCode: String? = null
}
