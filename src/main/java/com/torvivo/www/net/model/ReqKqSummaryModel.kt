package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * Attendance summary of a department and post for a day.
 */
class ReqKqSummaryModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("AttDate")
    var attDate: String? = null

    @SerializedName("DeptId")
    var deptId: String? = null

    @SerializedName("PostId")
    var postId: String? = null
}
