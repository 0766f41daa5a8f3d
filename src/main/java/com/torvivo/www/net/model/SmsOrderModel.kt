package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

/**
 * The shop's SMS package order; status 1 means an order is pending.
 */
class SmsOrderModel {
    @SerializedName("Status")
    var status: Int? = null
}
