/*
 * Carries one target shift id and the staff entries to move into it; Gson writes the entries as
 * the Model JSON array.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * Moves the listed staff into one shift.
 */
class ReqClassicExchangeModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("ClassId")
    var classId: String? = null

    @SerializedName("Model")
    var model: List<ClassicExchangeModel>? = null
}
