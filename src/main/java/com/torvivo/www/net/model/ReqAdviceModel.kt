package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * Feedback the signed-in person submits from the settings screen.
 */
class ReqAdviceModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("Advice")
    var advice: String? = null
}
