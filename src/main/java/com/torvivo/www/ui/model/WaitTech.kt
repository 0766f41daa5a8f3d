package com.torvivo.www.ui.model

import com.google.gson.annotations.SerializedName

/**
 * An order waiting for a technician (等位) on the dispatch board. The same rows are sent back with
 * optIndex set when the waiting order is changed.
 */
class WaitTech {
    @SerializedName("ConsumeId")
    var consumeId: String? = null

    @SerializedName("RoomCode")
    var roomCode: String? = null

    @SerializedName("ItemId")
    var itemId: String? = null

    @SerializedName("ItemName")
    var itemName: String? = null

    @SerializedName("ItemTypeName")
    var itemTypeName: String? = null

    @SerializedName("ItemCategory")
    var itemCategory: Int? = null

    /** Wanted technician sex: 0 female, 1 male, anything else either. */
    @SerializedName("Sex")
    var sex: Int? = null

    /** 1 rotation, 2 requested, 3 call, 4 added, 5 chosen, 6 M clock. */
    @SerializedName("ClockType")
    var clockType: Int? = null

    @SerializedName("WaitTime")
    var waitTime: Int? = null

    @SerializedName("ExpectWaitTime")
    var expectWaitTime: Int? = null

    /** The technician planned for the order. */
    @SerializedName("TechCode")
    var techCode: String? = null

    /** 1 when the order is prioritised. */
    @SerializedName("IsPriority")
    var isPriority: Int? = null

    /** Role in a reorder request: 0 the row before, 1 the moved row, 2 the row after. */
    @SerializedName("OptIndex")
    var optIndex: Int? = null
}
