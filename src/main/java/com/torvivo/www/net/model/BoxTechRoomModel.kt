/*
 * A Gson-mapped record that ties a box, through boxId, to a tech room given by techRoomId and
 * techRoomName, together with its own id and orgId.
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

class BoxTechRoomModel {

    @SerializedName("Id")
    var id: String? = null
    @SerializedName("OrgId")
    var orgId: String? = null
    @SerializedName("BoxId")
    var boxId: String? = null
    @SerializedName("TechRoomId")
    var techRoomId: String? = null
    @SerializedName("TechRoomName")
    var techRoomName: String? = null
}
