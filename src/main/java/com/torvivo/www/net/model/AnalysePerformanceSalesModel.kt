package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

/**
 * One person in the sales performance ranking: item and goods sales and the commission.
 */
class AnalysePerformanceSalesModel {
    @SerializedName("Code")
    var code: String? = null

    @SerializedName("Name")
    var name: String? = null

    /** 项目 */
    @SerializedName("ItemSales")
    var itemSales: Double? = null

    /** 商品 */
    @SerializedName("ProductSales")
    var productSales: Double? = null

    @SerializedName("Commission")
    var commission: Double? = null
}
