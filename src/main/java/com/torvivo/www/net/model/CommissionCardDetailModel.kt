package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

/**
 * One card sale in my card commission detail: a new card or a recharge, with its performance.
 */
class CommissionCardDetailModel {
    /** true 新开, false 续充 */
    @SerializedName("IsNewCard")
    var isNewCard: Boolean? = null

    @SerializedName("SnNo")
    var snNo: String? = null

    @SerializedName("Turnover")
    var turnover: Double? = null

    @SerializedName("OptTime")
    var optTime: String? = null
}
