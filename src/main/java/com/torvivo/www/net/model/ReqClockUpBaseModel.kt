package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel
import com.torvivo.www.ui.model.TechnicianClockInfo

/**
 * Starts the clock (上钟) of a technician's waiting service, taken from the clock info on screen.
 */
open class ReqClockUpBaseModel(ctx: Context, clockInfo: TechnicianClockInfo? = null) : ReqBaseModel(ctx) {

    @SerializedName("ConsumeId")
    var consumeId: String? = clockInfo?.consumeId

    @SerializedName("NoticeId")
    var noticeId: String? = clockInfo?.noticeId

    @SerializedName("RoomCode")
    var roomCode: String? = clockInfo?.roomCode

    @SerializedName("ItemCode")
    var itemCode: String? = clockInfo?.itemCode
}
