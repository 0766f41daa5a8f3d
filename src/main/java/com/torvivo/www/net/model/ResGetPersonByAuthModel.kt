package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ResBaseModel

/**
 * The people who may grant a permission the current user lacks, to ask one of them for it.
 */
class ResGetPersonByAuthModel : ResBaseModel() {

    @SerializedName("RetData")
    var retData: RetData? = null

    class RetData {
        @SerializedName("AuthRolePersonList")
        var authRolePersonList: List<AuthRolePerson>? = null
    }
}
