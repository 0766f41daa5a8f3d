package com.torvivo.www.ui.model

import com.google.gson.annotations.SerializedName

/**
 * An extra-item (附项) notice pushed over the socket (requestType 3): the room it is for and when
 * it was raised.
 */
class AdditionalNoticeInfo {
    @SerializedName("RoomCode")
    var roomCode: String? = null

    @SerializedName("CTime")
    var cTime: String? = null
}
