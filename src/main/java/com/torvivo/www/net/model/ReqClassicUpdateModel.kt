/*
 * Wraps one RetClassicModel as the JSON Model object, sent alongside the integer OptType that
 * selects between adding and editing.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * Adds (optType 1) or edits a shift.
 */
class ReqClassicUpdateModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("OptType")
    var optType: Int? = null

    @SerializedName("Model")
    var model: RetClassicModel? = null
}
