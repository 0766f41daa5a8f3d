/*
 * Gson request body that adds Phone and an OemId, which defaults to 1, to the base model fields.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

class ReqSmsCodeModel(ctx: Context) :ReqBaseModel(ctx) {
    @SerializedName("Phone")
    var phone: String? = null
    @SerializedName("OemId")
    var oemId: Int? = 1
}
