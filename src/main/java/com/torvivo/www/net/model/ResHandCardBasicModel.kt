package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

/**
 * The hand card areas and types of the store, for the hand card list filters.
 */
class ResHandCardBasicModel {
    @SerializedName("HandCardAreaList")
    var handCardAreaList: List<HandCardArea>? = null
    @SerializedName("HandCardTypeList")
    var handCardTypeList: List<HandCardType>? = null

    class HandCardArea {
        @SerializedName("AreaName")
        var areaName: String? = null
    }

    class HandCardType {
        @SerializedName("Name")
        var name: String? = null
    }
}
