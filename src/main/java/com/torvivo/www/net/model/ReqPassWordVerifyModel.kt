package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

/**
 * Login by phone with a password or an SMS code.
 */
class ReqPassWordVerifyModel(phone: String? = null, password: String? = null, code: String? = null) {

    @SerializedName("Phone")
    var phone: String? = phone

    @SerializedName("Password")
    var password: String? = password

    @SerializedName("Code")
    var code: String? = code
}
