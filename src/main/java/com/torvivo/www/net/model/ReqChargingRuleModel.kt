/*
 * Request for charging-rule data about a room, hand card or booking, with start and end settings
 * and a template id.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

class ReqChargingRuleModel(ctx: Context) : ReqBaseModel(ctx) {

    /**
     * The Kotlin name salesCode is sent under the JSON key "SalesId".
     */
    @SerializedName("SalesId")
    var salesCode: String? = null

    @SerializedName("RoomCode")
    var roomCode: String? = null

    /**
     * All fields are nullable and default to null. By default Gson leaves null fields out, so any
     * filter that is not set is missing from the JSON.
     */
    @SerializedName("IsEnd")
    var isEnd: Int? = null

    @SerializedName("EndTime")
    var endTime: String? = null

    @SerializedName("HandId")
    var handId: String? = null

    @SerializedName("BookingId")
    var bookingId: String? = null

    @SerializedName("HandCode")
    var handCode: String? = null

    @SerializedName("TemplateId")
    var templateId: String? = null

    @SerializedName("StartType")
    var startType: Int? = null

    @SerializedName("StartTime")
    var startTime: String? = null

    @SerializedName("EndType")
    var endType: Int? = null

    @SerializedName("EndHour")
    var endHour: Int? = null

    @SerializedName("Type")
    var type: Int? = null
}
