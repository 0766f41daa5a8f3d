package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName
import com.torvivo.www.R
import com.torvivo.www.net.ext.ResBaseModel

/**
 * 销售提成: the current person's sales commissions of a time range, one record per item or goods
 * sold, with the totals.
 */
class ResTcSellDetailModel : ResBaseModel() {
    /** 推销提成 */
    @SerializedName("SumTCTotal")
    var sumTCTotal: Double? = null
    /** 项目提成合计 */
    @SerializedName("SumTCItem")
    var sumTCItem: Double? = null
    /** 商品提成合计 */
    @SerializedName("SumTCGoods")
    var sumTCGoods: Double? = null
    @SerializedName("SaleItemTCList")
    var saleItemTCList: List<SaleItemTC>? = null

    /** One sale: item or goods (itemCategory 1 main, 2 additional, 3 goods, 4 package). */
    class SaleItemTC {
        @SerializedName("ItemName")
        var itemName: String? = null
        @SerializedName("ItemCategory")
        var itemCategory: Int? = null
        @SerializedName("Count")
        var count: Double? = null
        @SerializedName("Price")
        var price: Double? = null
        @SerializedName("TCTotal")
        var TCTotal: Double? = null
        /** yyyy-MM-dd HH:mm:ss */
        @SerializedName("CTime")
        var cTime: String? = null
        @SerializedName("RoomCode")
        var roomCode: String? = null
        @SerializedName("HandCardCode")
        var handCardCode: String? = null

        /** The icon of the item category. */
        val icon: Int
            get() = when (itemCategory) {
                2 -> R.mipmap.icon_item_type_deputy
                3 -> R.mipmap.icon_item_type_shang
                else -> R.mipmap.icon_item_type_principal
            }
    }
}
