package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * Attendance ranking of a department; selType picks the ranking.
 */
class ReqRankKqModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("DeptId")
    var deptId: String? = null

    @SerializedName("SelType")
    var selType: Int? = null
}
