package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ResBaseModel

/**
 * The current person's attendance card info; the profile screens only check it arrived.
 */
class ResPerAttModel : ResBaseModel() {

    @SerializedName("RetData")
    var retData: RetData? = null

    /** The attendance card info; no screen reads a field of it. */
    class RetData
}
