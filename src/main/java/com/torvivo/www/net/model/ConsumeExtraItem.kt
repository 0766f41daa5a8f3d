package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

/**
 * An extra-item (附项) line of an order: the item, its duration, count, clock kind, the wanted
 * technician or sex, and the salesperson.
 */
class ConsumeExtraItem {
    @SerializedName("ItemCode")
    var itemCode: String? = null

    /** minutes */
    @SerializedName("Duration")
    var duration: Int? = null

    @SerializedName("Num")
    var num: Double? = null

    @SerializedName("Remark")
    var remark: String? = null

    @SerializedName("ClockType")
    var clockType: Int? = null

    /** the technician is forced onto an item they do not usually do */
    @SerializedName("IsForce")
    var isForce: Boolean? = null

    @SerializedName("TechCode")
    var techCode: String? = null

    @SerializedName("Sex")
    var sex: Int? = null

    @SerializedName("SalesCode")
    var salesCode: String? = null

    @SerializedName("SalesName")
    var salesName: String? = null

    @SerializedName("HandCardCode")
    var handCardCode: String? = null
}
