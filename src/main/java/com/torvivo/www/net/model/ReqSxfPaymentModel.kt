/*
 * Payment request body whose init fills the request id, timestamp and org id from the logged-in
 * user and the org settings. Callers set the body, order and settle fields afterwards.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel
import com.torvivo.www.utils.formatDate
import java.util.Date

class ReqSxfPaymentModel(ctx: Context) : ReqBaseModel(ctx) {
    @SerializedName("reqData")
    var reqData: ReqSxfPaymentBodyModel? = null

    @SerializedName("Order")
    var order: ReqOrderParamsModel? = null

    @SerializedName("SettleId")
    var settleId: String? = null

    @SerializedName("SettleNo")
    var settleNo: String? = null

    @SerializedName("reqId")
    var reqId: String? = null

    @SerializedName("timestamp")
    var timestamp: String? = null

    @SerializedName("orgId")
    var ogId: String? = null

    /**
     * Runs once at construction, so the timestamp is the creation time rather than the send time;
     * ogId stays null when sysOrgSet is null.
     */
    init {
        reqId = getUser(ctx).orgId
        timestamp = formatDate("yyyyMMddHHmmss", Date())
        ogId = sysOrgSet?.fyInsCd
    }
}
