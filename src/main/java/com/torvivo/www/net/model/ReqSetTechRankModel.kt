package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * Moves a technician before another one in the rotation of a post type.
 */
class ReqSetTechRankModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("CurrTechId")
    var currTechId: String? = null

    @SerializedName("NextTechId")
    var nextTechId: String? = null

    @SerializedName("PostType")
    var postType: Int? = null
}
