package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * Sets a member's card password, checked by the old password or an SMS code (type).
 */
class ReqUpdateMemberPwd(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("UserId")
    var userId: String? = null

    @SerializedName("Type")
    var type: Int? = null

    @SerializedName("NewPwd")
    var newPwd: String? = null

    @SerializedName("ConfirmPwd")
    var confirmPwd: String? = null

    @SerializedName("Code")
    var code: String? = null
}
