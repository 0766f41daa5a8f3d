package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

/**
 * A goods or package line of an order: the item, its SKU, the quantity, the salesperson and, for a
 * package, the items it contains.
 */
class ConsumeItem {
    @SerializedName("ItemId")
    var itemId: String? = null

    @SerializedName("ItemCode")
    var itemCode: String? = null

    @SerializedName("ItemName")
    var itemName: String? = null

    @SerializedName("SkuId")
    var skuId: String? = null

    /** spec values joined with "-" */
    @SerializedName("SkuName")
    var skuName: String? = null

    /** 数量 */
    @SerializedName("Num")
    var num: Int? = null

    @SerializedName("SalesCode")
    var salesCode: String? = null

    @SerializedName("SalesName")
    var salesName: String? = null

    @SerializedName("HandCardCode")
    var handCardCode: String? = null

    /** the items of a package */
    @SerializedName("Items")
    var items: List<ItemModel>? = null
}
