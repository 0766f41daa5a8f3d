/*
 * Consumption summary from the server, filled by Gson from capitalised JSON keys; DeductionAmount
 * arrives as depositDeducAmount.
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable with a null default, so keys the response omits stay null.
 */
data class RetAnalyseConsumeSummaryModel(
    /**
     * 欠费金额
     */
    @SerializedName("OverdueAmount")
    var overdueAmount: Double? = null,
    @SerializedName("Real")
    var real: List<AnalyseConsumeRealModel>? = null,
    @SerializedName("RealAmount")
    var realAmount: Double? = null,
    @SerializedName("TotalAmount")
    var totalAmount: Double? = null,
    @SerializedName("Vir")
    var vir: AnalyseConsumeVirModel? = null,
    @SerializedName("VirAmount")
    var virAmount: Double? = null,
    @SerializedName("DeductionAmount")
    var depositDeducAmount: Double? = null,
)
