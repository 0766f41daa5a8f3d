package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * Authorisation requests waiting for the signed-in auditor, by state and time window, or one by its
 * log id.
 */
class ReqAuthListModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("AuditId")
    var auditId: String? = null

    @SerializedName("AuditStateList")
    var auditStateList: List<Int>? = null

    @SerializedName("LogOptId")
    var logOptId: String? = null

    @SerializedName("STime")
    var sTime: String? = null

    @SerializedName("ETime")
    var eTime: String? = null
}
