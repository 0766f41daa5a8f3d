package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

/**
 * Checks the SMS code of a login.
 */
class ReqSmsVerifyModel(phone: String? = null, code: String? = null) {

    @SerializedName("Phone")
    var phone: String? = phone

    @SerializedName("Code")
    var code: String? = code
}
