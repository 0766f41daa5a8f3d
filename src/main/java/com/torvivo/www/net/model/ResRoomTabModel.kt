package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ResBaseModel

/**
 * The store's floors (areas in batch mode), beds and room types, for the room filters and the
 * display box settings.
 */
class ResRoomTabModel : ResBaseModel() {

    @SerializedName("RetData")
    var retData: RetData? = null

    /** The floors of retData, or null. */
    val floorList: List<Tab>?
        get() = retData?.floorList

    /** The beds of retData, or null. */
    val bedList: List<Tab>?
        get() = retData?.bedList

    /** The room types of retData, or null. */
    val roomTypeList: List<Tab>?
        get() = retData?.roomTypeList

    class RetData {
        @SerializedName("FloorList")
        var floorList: List<Tab>? = null
        @SerializedName("BedList")
        var bedList: List<Tab>? = null
        @SerializedName("RoomTypeList")
        var roomTypeList: List<Tab>? = null
    }

    /** One floor, bed or room type. */
    class Tab {
        @SerializedName("Id")
        var id: String? = null
        @SerializedName("Name")
        var name: String? = null
    }
}
