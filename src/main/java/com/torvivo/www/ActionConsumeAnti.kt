package com.torvivo.www

import com.google.gson.annotations.SerializedName

/**
 * Bus 1018 payload: the bill at this list position was anti-settled (reversed).
 */
class ActionConsumeAnti {
    @SerializedName("Position")
    var position: Int? = null

    /** 1 when the bill has been anti-settled. */
    @SerializedName("AntiSettle")
    var antiSettle: Int? = null
}
