package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * Changes the technician sex a consume asks for.
 */
class ReqConsumeChangeSex(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("Sex")
    var sex: Int? = null

    @SerializedName("ConsumeId")
    var consumeId: String? = null
}
