package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

/**
 * The coupon a consume line of a settlement is paid with.
 */
class ReqConsumeCouponModel {

    @SerializedName("Id")
    var id: String? = null

    @SerializedName("DeductAmount")
    var deductAmount: Double? = null

    @SerializedName("Name")
    var name: String? = null
}
