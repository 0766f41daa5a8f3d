package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

/**
 * Holds plain data for assigning rooms. It does not extend ReqBaseModel, so it takes no Context
 * and gets no inherited fields. Every field defaults to null.
 */
data class ReqGroupByAssignRoomModel(
    @SerializedName(value = "customerPhone")
    var customerPhone:String?=null,

    @SerializedName(value = "orgId")
    var orgId:String?=null,

    @SerializedName(value = "roomAssignments")
    var roomAssignments:List<RoomAssignmentModel>?=null,

    @SerializedName(value = "subOrderId")
    var subOrderId:String?=null
)
