package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ResBaseModel

/**
 * Permission requests sent to the current user for approval (pending, granted, refused,
 * expired).
 */
class ResAuthListModel : ResBaseModel() {

    @SerializedName("RetData")
    var retData: RetData? = null

    class RetData {
        @SerializedName("LogOptList")
        var logOptList: List<LogOpt>? = null
    }

    /**
     * One request: who asked (optName) for what (optAction) when, and the answer. state: 1 pending,
     * 2 granted, 3 refused, 4 expired, 5 cancelled.
     */
    class LogOpt {
        @SerializedName("Id")
        var id: String? = null
        @SerializedName("OptName")
        var optName: String? = null
        @SerializedName("OptAction")
        var optAction: String? = null
        /** yyyy-MM-dd HH:mm:ss */
        @SerializedName("OptTime")
        var optTime: String? = null
        @SerializedName("OptType")
        var optType: String? = null
        @SerializedName("OptRemark")
        var optRemark: String? = null
        @SerializedName("AuditRoleName")
        var auditRoleName: String? = null
        @SerializedName("AuditTime")
        var auditTime: String? = null
        @SerializedName("State")
        var state: Int? = null
    }
}
