package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

/**
 * The full-reduction (满减) offer applied to a consume line of a settlement.
 */
class ReqConsumeFullcutModel {

    @SerializedName("Id")
    var id: String? = null

    @SerializedName("Amount")
    var amount: Double? = null
}
