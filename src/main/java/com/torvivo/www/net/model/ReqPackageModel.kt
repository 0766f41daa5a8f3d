package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

/**
 * One package (套餐) made by hand from matched consumes.
 */
class ReqPackageModel {

    @SerializedName("SetMealId")
    var setMealId: String? = null

    @SerializedName("Items")
    var items: List<ItemModel>? = null
}
