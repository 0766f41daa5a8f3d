package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ResBaseModel

/**
 * 销售统计: what was sold in a time range, by category (1 main items, 2 additional items, 3
 * goods), then by item type, then by item.
 */
class ResStatisticsSellModel : ResBaseModel() {

    @SerializedName("RetData")
    var retData: RetData? = null

    class RetData {
        @SerializedName("ItemCategoryItemTypeSalesAnalysisList")
        var itemCategoryItemTypeSalesAnalysisList: List<ItemCategorySalesAnalysis>? = null
    }

    /** One item category with its item types. */
    class ItemCategorySalesAnalysis {
        @SerializedName("ItemCategory")
        var itemCategory: Int? = null
        @SerializedName("ItemTypeSalesAnalysisList")
        var itemTypeSalesAnalysisList: List<ItemTypeSalesAnalysis>? = null
    }

    /** One item type: count, price and discounted price sold, and its items. */
    class ItemTypeSalesAnalysis {
        @SerializedName("ItemTypeName")
        var itemTypeName: String? = null
        @SerializedName("Count")
        var count: Double? = null
        @SerializedName("Price")
        var price: Double? = null
        @SerializedName("DiscPrice")
        var discPrice: Double? = null
        @SerializedName("ItemSalesAnalysisList")
        var itemSalesAnalysisList: List<ItemSalesAnalysis>? = null
    }

    /** One item: count, price and discounted price sold. */
    class ItemSalesAnalysis {
        @SerializedName("ItemName")
        var itemName: String? = null
        @SerializedName("Count")
        var count: Double? = null
        @SerializedName("Price")
        var price: Double? = null
        @SerializedName("DiscPrice")
        var discPrice: Double? = null
    }
}
