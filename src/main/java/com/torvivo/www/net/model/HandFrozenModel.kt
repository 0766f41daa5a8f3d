/*
 * Holds one freeze period of a hand card as Gson maps it, with its start and end times kept as
 * text. getDuration parses both times with the pattern yyyy-MM-dd HH:mm:ss and returns the whole
 * minutes between them.
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName
import com.torvivo.www.utils.parseDate

class HandFrozenModel {

    @SerializedName("Id")
    var id: String? = null

    @SerializedName("HandCardId")
    var handCardId: String? = null

    @SerializedName("HandCardCode")
    var handCardCode: String? = null

    @SerializedName("STime")
    var sTime: String? = null

    @SerializedName("ETime")
    var eTime: String? = null

    @SerializedName("State")
    var state: Int? = null

    @SerializedName("OrgId")
    var orgId: String? = null

    @SerializedName("OptCode")
    var optCode: String? = null

    @SerializedName("SettleId")
    var settleId: String? = null

    // Duration between start and end time, in minutes
    fun getDuration(): Long {
        val startMillis = parseDate("yyyy-MM-dd HH:mm:ss", sTime).time
        val endMillis = parseDate("yyyy-MM-dd HH:mm:ss", eTime).time
        // Integer division truncates: 10:00:00 to 10:01:59 is 119000 ms, which gives 1. An end
        // before the start gives a negative value.
        return (endMillis - startMillis) / 60000
    }

    var totalTime = 0

    var type = 0

    @SerializedName("Name")
    var name: String? = null

}
