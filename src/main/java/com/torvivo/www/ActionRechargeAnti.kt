package com.torvivo.www

import com.google.gson.annotations.SerializedName

/**
 * Bus 1015 payload: the recharge bill at this list position changed its anti-settle state.
 */
class ActionRechargeAnti {
    @SerializedName("Position")
    var position: Int? = null

    /** The new anti-settle state. */
    @SerializedName("IsAnti")
    var anti: Boolean? = null

    /** The same state under the name the recharge list copies into its row. */
    val isAnti: Boolean?
        get() = anti
}
