/*
 * Gson request body with one own field, the nullable Int optType; while it is null, no kind of
 * record is chosen.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * Operation records of one kind (optType).
 */
class ReqOptRecListModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("OptType")
    var optType: Int? = null
}
