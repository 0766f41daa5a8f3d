package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * Member search: key is the filter type, value the text typed.
 */
class ReqMemberSearch(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("Key")
    var key: Int? = null

    @SerializedName("Value")
    var value: String? = null
}
