package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * The auditor's answer to an authorisation request: granted or refused, with a remark.
 */
class ReqAuthGrantModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("IsGrant")
    var grant: Boolean? = null

    @SerializedName("LogOptId")
    var logOptId: String? = null

    @SerializedName("AuditCode")
    var auditCode: String? = null

    @SerializedName("Remark")
    var remark: String? = null
}
