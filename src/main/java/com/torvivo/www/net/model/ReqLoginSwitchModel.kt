package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * Switches the signed-in phone to another shop, person or role.
 */
class ReqLoginSwitchModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("Phone")
    var phone: String? = null

    @SerializedName("Password")
    var password: String? = null
}
