package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

/**
 * My commission over a whole period, split into clocks, sales, card selling and other commission.
 */
class CommissionSummaryModel {
    /** 总提成 */
    @SerializedName("Comm")
    var comm: Double? = null

    /** 上钟 */
    @SerializedName("UpClock")
    var upClock: CommissionDetailModel? = null

    /** 推销 */
    @SerializedName("Sales")
    var sales: CommissionDetailModel? = null

    /** 售卡合计 (openNum, rechargeNum) */
    @SerializedName("SellingCard")
    var sellingCard: CommissionDetailModel? = null

    /** 售卡 by card type */
    @SerializedName("SellingCards")
    var sellingCards: SellingCards? = null

    /** 清房, 订房 and 分摊 commission */
    @SerializedName("Other")
    var other: CommissionDetailModel? = null

    /** 总钟奖励 */
    @SerializedName("Total")
    var total: CommissionDetailModel? = null

    /** 点钟奖励 */
    @SerializedName("Point")
    var point: CommissionDetailModel? = null

    /**
     * Card-selling commission per card type.
     */
    class SellingCards {
        /** 储值卡 */
        @SerializedName("Stored")
        var stored: CommissionDetailModel? = null

        /** 权益卡 */
        @SerializedName("Equity")
        var equity: CommissionDetailModel? = null

        /** 次卡 */
        @SerializedName("Ticket")
        var ticket: CommissionDetailModel? = null
    }
}
