/*
 * Request body that assigns rooms to a booking, identified by booking id, customer phone and org
 * id, with one roomAssignments entry per room.
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter defaults to null, so Gson can build an instance with no arguments.
 */
data class ReqAppointmentAssignRoomModel(
        @SerializedName("bookingId")
        var bookingId: String? = null,
        @SerializedName("customerPhone")
        var customerPhone: String? = null,
        @SerializedName("orgId")
        var orgId: String? = null,
        @SerializedName("roomAssignments")
        var roomAssignments: List<RoomAssignmentModel>? = null
)
