package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

/**
 * A technician booked in an appointment: who, which item, which room, whether they were asked for
 * by name, and (check) whether they are kept when the guests arrive. Serializable, as it travels
 * in the appointment handed to the check-in screen.
 */
class PersonReg : java.io.Serializable {
    @SerializedName("PersonId")
    var personId: String? = null

    @SerializedName("PersonCode")
    var personCode: String? = null

    @SerializedName("PersonName")
    var personName: String? = null

    @SerializedName("RoomCode")
    var roomCode: String? = null

    @SerializedName("ItemId")
    var itemId: String? = null

    @SerializedName("ItemCode")
    var itemCode: String? = null

    @SerializedName("ItemName")
    var itemName: String? = null

    /** 0 no, 1 yes: the guest asked for this technician (点钟) */
    @SerializedName("IsCall")
    var isCall: Int? = null

    /** assign even if the technician does not usually do the item */
    @SerializedName("Force")
    var force: Boolean? = null

    /** local: still selected on the arrival screen; unticked technicians are not sent */
    var check: Boolean = true
}
