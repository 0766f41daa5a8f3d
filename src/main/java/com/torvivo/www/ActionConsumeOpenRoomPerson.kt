package com.torvivo.www

import com.google.gson.annotations.SerializedName

/**
 * Bus 1016 payload: the bill at this list position got a new opener (开单人).
 */
class ActionConsumeOpenRoomPerson {
    @SerializedName("Position")
    var position: Int? = null

    @SerializedName("CCode")
    var cCode: String? = null

    @SerializedName("CName")
    var cName: String? = null
}
