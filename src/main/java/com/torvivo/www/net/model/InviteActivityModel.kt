package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

/**
 * An invitation campaign in the campaign banner; its id loads the details and is shared in the
 * mini-program link.
 */
class InviteActivityModel {
    @SerializedName("Id")
    var id: String? = null

    @SerializedName("Name")
    var name: String? = null

    @SerializedName("Price")
    var price: Double? = null
}
