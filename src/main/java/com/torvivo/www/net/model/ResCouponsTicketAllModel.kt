package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ResBaseModel
import com.torvivo.www.ui.model.Ticket

/**
 * Every ticket and coupon the store can give with a recharge (types 1 and 2 coupons, 3 and 4
 * count cards).
 */
class ResCouponsTicketAllModel : ResBaseModel() {

    @SerializedName("RetData")
    var retData: List<Ticket>? = null
}
