package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

/**
 * A main-item (主项) dispatch line of an order: the item, how many clocks, the clock kind, the
 * wanted technician or sex, and the salesperson.
 */
class Dispatch {
    @SerializedName("ItemCode")
    var itemCode: String? = null

    @SerializedName("ItemNum")
    var itemNum: Float? = null

    @SerializedName("ClockType")
    var clockType: Int? = null

    /** the technician is forced onto an item they do not usually do */
    @SerializedName("IsForce")
    var isForce: Boolean? = null

    @SerializedName("TechCode")
    var techCode: String? = null

    @SerializedName("Sex")
    var sex: Int? = null

    @SerializedName("HandCardCode")
    var handCardCode: String? = null

    @SerializedName("SalesCode")
    var salesCode: String? = null

    @SerializedName("SalesName")
    var salesName: String? = null
}
