package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * Staff list filter by department, data type and shift, or one person's clocks by code.
 */
class ReqPersonModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("DeptId")
    var deptId: Int? = null

    @SerializedName("DataType")
    var dataType: Int? = null

    @SerializedName("ClassId")
    var classId: String? = null

    @SerializedName("PersonCode")
    var personCode: String? = null
}
