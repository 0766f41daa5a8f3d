package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

/**
 * One line of the shift handover figures: a payment or category name, its total and whether it is
 * cash.
 */
class CashDataModel {
    @SerializedName("Name")
    var name: String? = null

    @SerializedName("IsCash")
    var isCash: Boolean? = null

    @SerializedName("Total")
    var total: Double? = null
}
