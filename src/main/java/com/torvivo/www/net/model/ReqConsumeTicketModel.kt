package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

/**
 * The service ticket a consume line of a settlement is paid with.
 */
class ReqConsumeTicketModel {

    @SerializedName("Id")
    var id: String? = null

    @SerializedName("UserId")
    var userId: String? = null

    @SerializedName("TicketId")
    var ticketId: String? = null

    @SerializedName("TicketType")
    var ticketType: String? = null

    @SerializedName("TicketName")
    var ticketName: String? = null
}
