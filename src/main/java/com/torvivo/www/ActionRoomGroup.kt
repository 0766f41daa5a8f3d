package com.torvivo.www

import com.google.gson.annotations.SerializedName

/**
 * Bus 1039 payload: the room board's grouping changed (for example "按房型").
 */
class ActionRoomGroup {
    @SerializedName("Group")
    var group: String? = null
}
