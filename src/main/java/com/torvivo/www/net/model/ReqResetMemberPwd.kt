/*
 * Sends only the member's user id; the body has no password field, so no new password is set here.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * Resets a member's card password.
 */
class ReqResetMemberPwd(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("UserId")
    var userId: String? = null
}
