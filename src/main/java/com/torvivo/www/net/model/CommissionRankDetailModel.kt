package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

/**
 * My place in one commission ranking: the ranking name (index), my rank and my value in it.
 */
class CommissionRankDetailModel {
    @SerializedName("Rank")
    var rank: Int? = null

    /** ranking name, e.g. 业绩排名; names containing 业绩 are amounts, others clock counts */
    @SerializedName("Index")
    var index: String? = null

    @SerializedName("Value")
    var value: Double? = null
}
