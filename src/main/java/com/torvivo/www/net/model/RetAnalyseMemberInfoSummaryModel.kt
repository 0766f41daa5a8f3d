package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

/**
 * The totals of the member stored-value records: balance (principal plus gift) and the number of
 * cards.
 */
class RetAnalyseMemberInfoSummaryModel {
    /** 总余额 */
    @SerializedName("Balance")
    var balance: Double? = null
    /** 本金 */
    @SerializedName("Reality")
    var reality: Double? = null
    /** 赠金 */
    @SerializedName("Donate")
    var donate: Double? = null
    /** 卡数 */
    @SerializedName("Total")
    var total: Double? = null
}
