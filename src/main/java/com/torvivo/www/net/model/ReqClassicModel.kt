/*
 * Carries a numeric department id and an integer data type code, which Gson serializes under
 * DeptId and DataType.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * Shift list query of a department.
 */
class ReqClassicModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("DeptId")
    var deptId: Int? = null

    @SerializedName("DataType")
    var dataType: Int? = null
}
