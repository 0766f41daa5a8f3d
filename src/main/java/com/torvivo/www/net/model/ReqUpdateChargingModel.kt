/*
 * Request body for changing a charging rule, carrying a hand code, room, source, time window and
 * rule id on top of the base fields; each stays null until the caller sets it.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * 更新计费规格
 */
class ReqUpdateChargingModel(ctx: Context) : ReqBaseModel(ctx) {
    @SerializedName("HandCode")
    var handCode: String? = null
    /**
     * 房间号
     */
    @SerializedName("RoomCode")
    var roomCode: String? = null
    @SerializedName("Source")
    var source: Int? = null
    /**
     * 开始时间
     */
    @SerializedName("StartTime")
    var startTime: String? = null
    /**
     * 结束时间
     */
    @SerializedName("EndTime")
    var endTime: String? = null
    /**
     * 规格id
     */
    @SerializedName("RuleId")
    var ruleId: String? = null
}
