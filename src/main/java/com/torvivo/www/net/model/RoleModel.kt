package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

/**
 * A staff role that can be given to a person.
 */
class RoleModel {
    @SerializedName("Id")
    var id: String? = null

    @SerializedName("Name")
    var name: String? = null
}
