package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * Changes the technician of a consume; isCircle sends it to the rotation, isForceChange overrides
 * the checks.
 */
class ReqConsumeChangeTechModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("Sex")
    var sex: Int? = null

    @SerializedName("ConsumeId")
    var consumeId: String? = null

    @SerializedName("NewTechCode")
    var newTechCode: String? = null

    @SerializedName("RoomCode")
    var roomCode: String? = null

    @SerializedName("ItemCode")
    var itemCode: String? = null

    @SerializedName("IsCircle")
    var isCircle: Boolean? = null

    @SerializedName("IsForceChange")
    var isForceChange: Boolean? = null
}
