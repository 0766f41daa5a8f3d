/*
 * Gson request body whose only own field, month, is set from the optional constructor argument and
 * is null when that argument is left out.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * A person's attendance of one month.
 */
class ReqGetPerMonAttModel(ctx: Context, month: String? = null) : ReqBaseModel(ctx) {

    @SerializedName("Month")
    var month: String? = month
}
