package com.torvivo.www.ui.model

import com.google.gson.annotations.SerializedName

/**
 * A permission-request push (requestType 60 for a new request, 61 for its result), carrying the
 * request log entry.
 */
class AuthSocketModel {
    @SerializedName("LogOpt")
    var logOpt: LogOpt? = null

    /**
     * One permission request: who asked for which action, who audits it and its state (2 granted,
     * 3 rejected).
     */
    class LogOpt {
        @SerializedName("Id")
        var id: String? = null

        @SerializedName("State")
        var state: Int? = null

        @SerializedName("AuditId")
        var auditId: String? = null

        @SerializedName("OptName")
        var optName: String? = null

        @SerializedName("OptAction")
        var optAction: String? = null
    }
}
