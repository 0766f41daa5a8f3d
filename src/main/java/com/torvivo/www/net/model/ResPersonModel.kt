package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ResBaseModel

/**
 * The answer of the person lookup call (技师详情): the person, or none when they left the store.
 */
class ResPersonModel : ResBaseModel() {
    @SerializedName("RetData")
    var retData: RetDataPerson? = null
}
