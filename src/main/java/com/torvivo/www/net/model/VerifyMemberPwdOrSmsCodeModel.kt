package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

/**
 * A member whose card password (type 1) or SMS code (type 2) is being checked.
 */
class VerifyMemberPwdOrSmsCodeModel {
    @SerializedName("Id")
    var id: String? = null

    @SerializedName("Phone")
    var phone: String? = null

    /** 1 密码, 2 短信验证码 */
    @SerializedName("Type")
    var type: Int? = null

    /** the password or the SMS code */
    @SerializedName("Code")
    var code: String? = null
}
