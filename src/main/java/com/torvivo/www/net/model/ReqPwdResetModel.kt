/*
 * Carries the old and new password as plain strings under OldPwd and NewPwd; both start null until
 * the caller sets them.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * Changes the signed-in person's password.
 */
class ReqPwdResetModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("OldPwd")
    var oldPwd: String? = null

    @SerializedName("NewPwd")
    var newPwd: String? = null
}
