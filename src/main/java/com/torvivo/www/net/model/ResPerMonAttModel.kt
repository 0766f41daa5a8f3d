package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ResBaseModel

/**
 * One person's attendance of a month, day by day.
 */
class ResPerMonAttModel : ResBaseModel() {

    @SerializedName("RetData")
    var retData: RetData? = null

    class RetData {
        @SerializedName("DayAttInfos")
        var dayAttInfos: List<DayAttInfo>? = null

        /**
         * One day: the shift hours (ystime–yetime), the punches (ostime, oetime), hours worked
         * and the clock-in / clock-out states (2 late, 3 early leave, 5 missing).
         */
        class DayAttInfo {
            /** Day of the month. */
            @SerializedName("Day")
            var day: Int = 0
            /** "0" or "1" marks the day in the calendar. */
            @SerializedName("Status")
            var status: String? = null
            @SerializedName("Ystime")
            var ystime: String? = null
            @SerializedName("Yetime")
            var yetime: String? = null
            @SerializedName("Ostime")
            var ostime: String? = null
            @SerializedName("Oetime")
            var oetime: String? = null
            @SerializedName("WorkHours")
            var workHours: Double? = null
            @SerializedName("SEnumAttState")
            var sEnumAttState: Int? = null
            @SerializedName("EEnumAttState")
            var eEnumAttState: Int? = null
        }
    }
}
