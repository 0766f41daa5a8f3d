package com.torvivo.www

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.model.RetDataPerson

/**
 * Bus 1020 payload: a staff member was added or edited. A null position means a new person, so
 * listeners reload the list; otherwise they replace the row with the same code.
 */
class ActionManagerPerson {
    @SerializedName("Position")
    var position: Int? = null

    @SerializedName("ItemData")
    var itemData: RetDataPerson? = null
}
