package com.torvivo.www.net.model

import com.github.mikephil.charting.data.PieEntry
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ResBaseModel

/**
 * 钟点分析: clocks of a time range per clock type, for the main and the extra clocks.
 */
class ResAnalyseItemModel : ResBaseModel() {

    @SerializedName("RetData")
    var retData: RetData? = null

    class RetData {
        /** Main clocks per clock type. */
        @SerializedName("ClockTypeAnalysisList")
        var clockTypeAnalysisList: List<ClockTypeAnalysis>? = null
        /** Extra clocks per clock type. */
        @SerializedName("ClockExtraList")
        var clockExtraList: List<ClockTypeAnalysis>? = null

        /** Pie slices of the main clocks, labelled with the clock name. */
        val clockMainChartData: List<PieEntry>
            get() = chartData(clockTypeAnalysisList)

        /** Pie slices of the extra clocks, labelled with the clock name. */
        val clockExtraChartData: List<PieEntry>
            get() = chartData(clockExtraList)

        /**
         * The name of a clock type: 1 轮钟, 2 点钟, 3 C钟, 4 加钟, 5 选钟, 6 买钟; another type takes
         * the category name the lists give it, else "其他".
         */
        fun getClockName(clockType: Int?): String {
            return when (clockType) {
                1 -> "轮钟"
                2 -> "点钟"
                3 -> "C钟"
                4 -> "加钟"
                5 -> "选钟"
                6 -> "买钟"
                else -> (clockTypeAnalysisList.orEmpty() + clockExtraList.orEmpty())
                    .firstOrNull { it.clockType == clockType && !it.categoryName.isNullOrEmpty() }
                    ?.categoryName ?: "其他"
            }
        }

        private fun chartData(list: List<ClockTypeAnalysis>?): List<PieEntry> {
            return list.orEmpty().map {
                PieEntry((it.value ?: 0.0).toFloat(), getClockName(it.clockType))
            }
        }
    }

    /** One clock type's clocks: value is the count, percent its share from 0 to 1. */
    class ClockTypeAnalysis {
        @SerializedName("ClockType")
        var clockType: Int? = null
        @SerializedName("CategoryName")
        var categoryName: String? = null
        @SerializedName("Value")
        var value: Double? = null
        @SerializedName("Percent")
        var percent: Double? = null
    }
}
