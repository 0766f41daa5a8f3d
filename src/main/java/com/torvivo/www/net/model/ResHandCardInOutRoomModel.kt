package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ResBaseModel

/**
 * The answer of moving a hand card into or out of a room: on failure RetData says why.
 */
class ResHandCardInOutRoomModel : ResBaseModel() {
    @SerializedName("RetData")
    var retData: RetData? = null

    class RetData {
        @SerializedName("ErrorMsg")
        var errorMsg: String? = null
    }
}
