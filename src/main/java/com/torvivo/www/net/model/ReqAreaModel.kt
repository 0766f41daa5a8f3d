/*
 * Area data request; DataType defaults to 2, and the Context goes to ReqBaseModel.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

class ReqAreaModel(ctx: Context) : ReqBaseModel(ctx) {
    @SerializedName("DataType")
    var dataType: Int? = 2
}
