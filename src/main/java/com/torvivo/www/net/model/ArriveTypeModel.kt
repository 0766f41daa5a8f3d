package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

/**
 * A withdrawal arrival option (how soon the money arrives) and the platform fee it costs, in
 * percent.
 */
class ArriveTypeModel {
    @SerializedName("Name")
    var name: String? = null

    /** sent as the arrive type of the withdrawal */
    @SerializedName("Type")
    var type: Int? = null

    /** 单笔手续费, percent */
    @SerializedName("PlatformFee")
    var platformFee: Double? = null

    /** local selection state of the list */
    var isChecked: Boolean = false
}
