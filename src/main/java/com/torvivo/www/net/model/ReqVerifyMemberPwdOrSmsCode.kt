package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * Checks the card password or SMS code of each listed member.
 */
class ReqVerifyMemberPwdOrSmsCode(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("Users")
    var users: List<VerifyMemberPwdOrSmsCodeModel>? = null
}
