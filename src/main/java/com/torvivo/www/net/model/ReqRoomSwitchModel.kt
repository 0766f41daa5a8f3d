package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * A room operation for the server to run: its model type (e.g. book_room_open_model), the room and
 * the goods it takes.
 */
class ReqRoomSwitchModel(ctx: Context?, modelType: String) : ReqBaseModel(ctx) {

    @SerializedName("ModelType")
    var modelType: String? = modelType

    @SerializedName("RoomCode")
    var roomCode: String? = null

    @SerializedName("GoodsList")
    var goodsList: List<String>? = null
}
