package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

/**
 * One staff member moved to a work shift when saving the shift's people.
 */
class ClassicExchangeModel {
    @SerializedName("OrgId")
    var orgId: String? = null

    @SerializedName("PersonId")
    var personId: String? = null

    @SerializedName("PersonCode")
    var personCode: String? = null
}
