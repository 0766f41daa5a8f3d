package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName
import com.torvivo.www.utils.ItemCheckable

/**
 * A technician level or technician room (技师房) as the staff editor picks them.
 */
class RetManagerTechModel : ItemCheckable {
    @SerializedName("Id")
    var id: String? = null
    @SerializedName("Name")
    var name: String? = null

    override var checked: Boolean = false
}
