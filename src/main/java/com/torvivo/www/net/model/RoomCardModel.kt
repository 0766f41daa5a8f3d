package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName
import com.torvivo.www.utils.ItemCheckable

/**
 * A room key card: the code printed on it, its internal code and whether it is free (state 1).
 */
class RoomCardModel : ItemCheckable {
    @SerializedName("RoomCardCode")
    var roomCardCode: String? = null

    /** the number printed on the card */
    @SerializedName("CardFaceCode")
    var cardFaceCode: String? = null

    /** 1 free */
    @SerializedName("State")
    var state: Int? = null

    override var checked: Boolean = false
}
