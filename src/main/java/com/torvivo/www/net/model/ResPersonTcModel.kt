package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName
import com.torvivo.www.R
import com.torvivo.www.net.ext.ResBaseModel

/**
 * 我的业绩: the current person's commissions of a time range in all (TC) and by part: clocks
 * served, items sold, cards sold and clock rewards.
 */
class ResPersonTcModel : ResBaseModel() {
    /** 总提成 */
    @SerializedName("TC")
    var TC: Double? = null
    @SerializedName("ItemSumTCResponse")
    var itemSumTCResponse: ItemSumTCResponse? = null
    @SerializedName("SaleItemSumTCResponse")
    var saleItemSumTCResponse: SaleItemSumTCResponse? = null
    @SerializedName("SaleCardOperateTypeSumTCResponse")
    var saleCardOperateTypeSumTCResponse: SaleCardOperateTypeSumTCResponse? = null
    @SerializedName("RewardClock")
    var rewardClock: RewardClock? = null

    /**
     * 上钟提成: clock counts per clock type for main (ZX) and extra (FX) clocks, and the commission
     * per item.
     */
    class ItemSumTCResponse {
        @SerializedName("TCTotal")
        var TCTotal: Double? = null
        /** 加班钟数 */
        @SerializedName("CountTotalAddWork")
        var countTotalAddWork: Double? = null
        @SerializedName("CountTotalZX")
        var countTotalZX: Double? = null
        @SerializedName("CountWheelZX")
        var countWheelZX: Double? = null
        @SerializedName("CountPointZX")
        var countPointZX: Double? = null
        @SerializedName("CountCallZX")
        var countCallZX: Double? = null
        @SerializedName("CountAddZX")
        var countAddZX: Double? = null
        @SerializedName("CountMZX")
        var countMZX: Double? = null
        @SerializedName("CountTotalFX")
        var countTotalFX: Double? = null
        @SerializedName("CountWheelFX")
        var countWheelFX: Double? = null
        @SerializedName("CountPointFX")
        var countPointFX: Double? = null
        @SerializedName("CountCallFX")
        var countCallFX: Double? = null
        @SerializedName("CountAddFX")
        var countAddFX: Double? = null
        @SerializedName("CountMFX")
        var countMFX: Double? = null
        @SerializedName("ItemSumTCList")
        var itemSumTCList: List<ItemSumTC>? = null
    }

    /** One item's clock commission: basic TC, overtime TCAddWork, TCTotal, clocks per type. */
    class ItemSumTC {
        @SerializedName("ItemName")
        var itemName: String? = null
        @SerializedName("TC")
        var TC: Double? = null
        @SerializedName("TCAddWork")
        var TCAddWork: Double? = null
        @SerializedName("TCTotal")
        var TCTotal: Double? = null
        @SerializedName("ItemClockTypeSumTCList")
        var itemClockTypeSumTCList: List<ItemClockTypeSumTC>? = null

        /** The icon of a served item. */
        val icon: Int
            get() = R.mipmap.icon_item_type_principal
    }

    /** The clocks of one clock type (1 轮, 2 点, 3 Call, 4 加, 5 选, 6 M). */
    class ItemClockTypeSumTC {
        @SerializedName("ClockType")
        var clockType: Int? = null
        @SerializedName("Count")
        var count: Double? = null
    }

    /** 销售提成: commission per item or goods sold. */
    class SaleItemSumTCResponse {
        @SerializedName("TC")
        var TC: Double? = null
        @SerializedName("SaleItemSumTCList")
        var saleItemSumTCList: List<SaleItemSumTC>? = null
    }

    class SaleItemSumTC {
        @SerializedName("ItemName")
        var itemName: String? = null
        @SerializedName("Count")
        var count: Double? = null
        @SerializedName("TC")
        var TC: Double? = null
        @SerializedName("TCTotal")
        var TCTotal: Double? = null

        /** The icon of a sold item. */
        val icon: Int
            get() = R.mipmap.icon_item_type_shang
    }

    /** 售卡提成: commission per card operation (open, recharge …) and the fines. */
    class SaleCardOperateTypeSumTCResponse {
        @SerializedName("TC")
        var TC: Double? = null
        /** 售卡罚款 */
        @SerializedName("PunishMoney")
        var punishMoney: Double? = null
        @SerializedName("SaleCardOperateTypeSumTCList")
        var saleCardOperateTypeSumTCList: List<SaleCardOperateTypeSumTC>? = null
    }

    class SaleCardOperateTypeSumTC {
        @SerializedName("Name")
        var name: String? = null
        @SerializedName("Amount")
        var amount: Double? = null

        /** The icon of a card operation. */
        val icon: Int
            get() = R.mipmap.icon_card_stored
    }

    /** 总钟奖励 and 点钟奖励 */
    class RewardClock {
        @SerializedName("RewardTotalClockTC")
        var rewardTotalClockTC: Double? = null
        @SerializedName("RewardPointClockTC")
        var rewardPointClockTC: Double? = null
    }
}
