package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * Adds or edits (optType) a staff member and the items they serve.
 */
class ReqSavePersonModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("OptType")
    var optType: Int? = null

    @SerializedName("Model")
    var model: RetDataPerson? = null

    @SerializedName("Item")
    var item: List<RetDataPerson.Item>? = null
}
