package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * Manager lists of technician levels, rooms, roles and role discounts; dataType picks the list.
 */
class ReqMangerTechModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("DataType")
    var dataType: Int? = null
}
