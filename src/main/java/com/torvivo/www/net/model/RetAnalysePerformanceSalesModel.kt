package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

/**
 * The sales ranking of a time range: one row per employee, with the item and product sales and
 * the commission in all.
 */
class RetAnalysePerformanceSalesModel {
    @SerializedName("Data")
    var data: List<AnalysePerformanceSalesModel>? = null
    /** 项目销售额 */
    @SerializedName("ItemSales")
    var itemSales: Double? = null
    /** 商品销售额 */
    @SerializedName("ProductSales")
    var productSales: Double? = null
    /** 总提成 */
    @SerializedName("Commission")
    var commission: Double? = null
}
