/*
 * Gson request body that names the authorisation request to withdraw by its audit code and
 * operation log id; both start null.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * Withdraws an authorisation request.
 */
class ReqGrantCancelModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("AuditCode")
    var auditCode: String? = null

    @SerializedName("LogOptId")
    var logOptId: String? = null
}
