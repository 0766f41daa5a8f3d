package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName
import com.torvivo.www.R
import com.torvivo.www.net.ext.ResBaseModel

/**
 * 售卡提成: the current person's card selling commissions of a time range, one record per card
 * opened or recharged, with the totals.
 */
class ResTcCardDetailModel : ResBaseModel() {
    /** 共计 */
    @SerializedName("SumTCTotal")
    var sumTCTotal: Double? = null
    /** 开卡提成合计 */
    @SerializedName("SumTCNewCard")
    var sumTCNewCard: Double? = null
    /** 续充提成合计 */
    @SerializedName("SumTCRecharge")
    var sumTCRecharge: Double? = null
    @SerializedName("SaleCardTCList")
    var saleCardTCList: List<SaleCardTC>? = null

    /** One card sale: a new card (isNewCard) or a recharge, what was paid and the commission. */
    class SaleCardTC {
        @SerializedName("MemberName")
        var memberName: String? = null
        @SerializedName("IsNewCard")
        var isNewCard: Boolean? = null
        @SerializedName("Pay")
        var pay: Double? = null
        @SerializedName("TC")
        var TC: Double? = null
        @SerializedName("OptTime")
        var optTime: String? = null

        /** The icon of a card sale. */
        val icon: Int
            get() = R.mipmap.icon_card_stored
    }
}
