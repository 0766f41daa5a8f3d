/*
 * Result of assigning rooms to a sub-order, read by Gson from lower-camel JSON keys; each field
 * stays null when omitted.
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

data class RetAssignRoomModel(
    @SerializedName("assignTime")
    var assignTime: String? = null,

    @SerializedName("assignedRooms")
    var assignedRooms: List<RetAssignedRoomModel>? = null,

    @SerializedName("openedRooms")
    var openedRooms: Int? = null,

    @SerializedName("status")
    var status: String? = null,

    @SerializedName("subOrderId")
    var subOrderId: String? = null
)
