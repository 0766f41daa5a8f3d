package com.torvivo.www

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.model.PersonRoleModel

/**
 * Bus 1021 payload: a person's role was added or edited. A null position means an addition, so
 * listeners reload; otherwise they replace the row with the same personCode.
 */
class ActionManagerRole {
    @SerializedName("Position")
    var position: Int? = null

    @SerializedName("ItemData")
    var itemData: PersonRoleModel? = null
}
