package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * A technician by code: details, skills, or the signed-in person.
 */
open class ReqTechDetailModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("PersonCode")
    var personCode: String? = null

    /** Set by the leave-cancel subclass from its isMax argument. */
    @SerializedName("MaxRule")
    var maxRule: Boolean? = null
}
