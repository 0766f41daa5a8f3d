package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

/**
 * 上钟佣金明细: the clocks of a time range with their commissions, how many in all and how many
 * were overtime.
 */
class RetCommissionDetailModel {
    @SerializedName("Items")
    var items: List<CommissionClockDetailModel>? = null
    /** 上钟合计 */
    @SerializedName("Total")
    var total: Double? = null
    /** 其中加班 */
    @SerializedName("AddWork")
    var addWork: Double? = null
}
