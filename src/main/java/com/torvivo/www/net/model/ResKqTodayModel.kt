package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ResBaseModel

/**
 * 今日考勤: the day's attendance counts and each employee's state.
 */
class ResKqTodayModel : ResBaseModel() {

    @SerializedName("RetData")
    var retData: RetData? = null

    class RetData {
        /** 出勤 */
        @SerializedName("AttNum")
        var attNum: Int? = null
        /** 迟到 */
        @SerializedName("LateNum")
        var lateNum: Int? = null
        /** 缺勤 */
        @SerializedName("MissNum")
        var missNum: Int? = null
        /** 早退 */
        @SerializedName("LeaveNum")
        var leaveNum: Int? = null
        /** 休假 */
        @SerializedName("VacNum")
        var vacNum: Int? = null
        @SerializedName("AttPersonInfos")
        var attPersonInfos: List<AttPersonInfo>? = null
    }

    /** One employee's state today: 0/1 present, 2 late, 3 early leave, 4 absent, 5 on leave. */
    class AttPersonInfo {
        @SerializedName("PersonName")
        var personName: String? = null
        @SerializedName("PersonCode")
        var personCode: String? = null
        @SerializedName("AttState")
        var attState: Int? = null
    }
}
