package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * Changes who opened the room of a bill.
 */
class ReqUpdateOpenRoomPerson(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("OpenRoomOptCode")
    var openRoomOptCode: String? = null

    @SerializedName("SettleId")
    var settleId: String? = null
}
