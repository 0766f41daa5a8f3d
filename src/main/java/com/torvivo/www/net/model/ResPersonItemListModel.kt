package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ResBaseModel

/**
 * Service items and goods of the store (or those one technician can serve), of the requested
 * categories.
 */
class ResPersonItemListModel : ResBaseModel() {

    @SerializedName("RetData")
    var retData: List<PersonItem>? = null

    /** The items without null entries; null when retData is null. */
    val data: List<PersonItem>?
        get() = retData?.filterNotNull()

    /** The items when the call succeeded, else null, so a failed answer can be dropped. */
    fun getOrNull(): List<PersonItem>? {
        return if (isSuccess()) data ?: emptyList() else null
    }
}
