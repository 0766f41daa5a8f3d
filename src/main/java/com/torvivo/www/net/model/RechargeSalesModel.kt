package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

/**
 * One salesperson's share when the performance of a recharge is split again.
 */
class RechargeSalesModel {
    @SerializedName("SalesId")
    var salesId: String? = null

    @SerializedName("RechargeMoney")
    var rechargeMoney: Double? = null
}
