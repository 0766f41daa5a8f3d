package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * Turns an added clock into its own order and schedules it (加钟转单).
 */
class ReqConsumeTransNotice(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("ConsumeId")
    var consumeId: String? = null

    @SerializedName("RoomId")
    var roomId: String? = null
}
