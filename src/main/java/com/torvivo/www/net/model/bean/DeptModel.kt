package com.torvivo.www.net.model.bean

import com.google.gson.annotations.SerializedName

/**
 * A department of the shop, offered in the attendance filters.
 */
class DeptModel {
    @SerializedName("Id")
    var id: String? = null

    @SerializedName("Name")
    var name: String? = null
}
