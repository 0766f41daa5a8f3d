package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName
import com.torvivo.www.R
import com.torvivo.www.net.ext.ResBaseModel

/**
 * 上钟提成: the current technician's clock commissions of a time range, one record per clock,
 * with the totals.
 */
class ResTcClockDetailModel : ResBaseModel() {
    /** 共计 */
    @SerializedName("SumTCTotal")
    var sumTCTotal: Double? = null
    /** 基本合计 */
    @SerializedName("SumTC")
    var sumTC: Double? = null
    /** 加班合计 */
    @SerializedName("SumTCAddWork")
    var sumTCAddWork: Double? = null
    @SerializedName("ItemTCList")
    var itemTCList: List<ItemTC>? = null

    /**
     * One clock served: the item, its clock type, count and the commission (basic tc, overtime
     * tcAddWork, tcTotal in all).
     */
    class ItemTC {
        @SerializedName("ItemName")
        var itemName: String? = null
        /** 1 轮钟, 2 点钟, 3 Call钟, 4 加钟, 5 选钟, 6 M钟 */
        @SerializedName("ClockType")
        var clockType: Int? = null
        @SerializedName("Count")
        var count: Double? = null
        @SerializedName("TC")
        var tc: Double? = null
        @SerializedName("TCAddWork")
        var tcAddWork: Double? = null
        @SerializedName("TCTotal")
        var tcTotal: Double? = null
        /** yyyy-MM-dd HH:mm:ss */
        @SerializedName("CTime")
        var cTime: String? = null
        @SerializedName("RoomCode")
        var roomCode: String? = null
        @SerializedName("HandCardCode")
        var handCardCode: String? = null

        /** The icon of the clock type. */
        val iconType: Int
            get() = when (clockType) {
                2 -> R.mipmap.ic_clock_point
                3 -> R.mipmap.ic_clock_call
                4 -> R.mipmap.ic_clock_add
                5 -> R.mipmap.ic_clock_choose
                6 -> R.mipmap.ic_clock_buy
                else -> R.mipmap.ic_clock_wheel
            }

        /**
         * Whether the record belongs on the tab of a clock type: 0 (or none) is every record, 1
         * 轮钟 also takes 选钟 (5), any other type only itself.
         */
        fun matchType(type: Int?): Boolean {
            return when (type) {
                null, 0 -> true
                1 -> clockType == 1 || clockType == 5
                else -> clockType == type
            }
        }
    }
}
