package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

/**
 * Socket message that an order was cancelled, naming the technician concerned.
 */
class SktOrderCancelModel {
    @SerializedName("PersonId")
    var personId: String? = null
}
