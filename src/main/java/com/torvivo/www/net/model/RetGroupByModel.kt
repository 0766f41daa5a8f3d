package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

/**
 * The group-buy deals (团购) a consume can be checked against: the matching ones and those that
 * differ from it (diffs).
 */
class RetGroupByModel {
    @SerializedName("Items")
    var items: List<GroupByModel>? = null
    @SerializedName("Diffs")
    var diffs: List<GroupByModel>? = null
}
