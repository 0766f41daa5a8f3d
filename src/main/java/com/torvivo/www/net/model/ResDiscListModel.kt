package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ResBaseModel

/**
 * The store's discount schemes (折扣方案) that can be applied to a whole bill.
 */
class ResDiscListModel : ResBaseModel() {

    @SerializedName("RetData")
    var retData: List<RetData>? = null

    /**
     * One discount scheme; allowUseDisc is false when the current person needs someone's
     * authorization to use it.
     */
    class RetData {
        @SerializedName("Id")
        var id: String? = null
        @SerializedName("DiscId")
        var discId: String? = null
        @SerializedName("Name")
        var name: String? = null
        @SerializedName("AllowUseDisc")
        var allowUseDisc: Boolean? = null
    }
}
