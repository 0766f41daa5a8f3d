/*
 * Bundles the shift's cash figures with the handover code and a remark; all three start null.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * Hands the shift's cash over to another person.
 */
class ReqSetHandoverModel(ctx: Context) : ReqBaseModel(ctx) {

    /**
     * The cash model is nested whole under CashData.
     */
    @SerializedName("CashData")
    var cashData: RetCashDataModel? = null

    @SerializedName("HandoverCode")
    var handoverCode: String? = null

    @SerializedName("Remark")
    var remark: String? = null
}
