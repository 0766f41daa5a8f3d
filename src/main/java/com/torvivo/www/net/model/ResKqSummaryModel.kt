package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ResBaseModel

/**
 * 考勤汇总: each employee's attendance counts over a period.
 */
class ResKqSummaryModel : ResBaseModel() {

    @SerializedName("RetData")
    var retData: List<RetData>? = null

    /** One employee: days attended, times late, days left early and days of leave. */
    class RetData {
        @SerializedName("PersonId")
        var personId: String? = null
        @SerializedName("PersonName")
        var personName: String? = null
        @SerializedName("PersonCode")
        var personCode: String? = null
        @SerializedName("AttNum")
        var attNum: Int? = null
        @SerializedName("LateNum")
        var lateNum: Int? = null
        @SerializedName("LeaveNum")
        var leaveNum: Int? = null
        @SerializedName("VacNum")
        var vacNum: Int? = null
    }
}
