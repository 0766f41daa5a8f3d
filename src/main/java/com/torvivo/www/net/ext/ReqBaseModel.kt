package com.torvivo.www.net.ext

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.model.user

/**
 * The fields every request body carries: the store, the person and the operator, taken from the
 * logged-in user when a context is given.
 */
open class ReqBaseModel(ctx: Context? = null) {
    @SerializedName("OrgId")
    var orgId: String? = ctx?.user?.orgId
    @SerializedName("PersonId")
    var personId: String? = ctx?.user?.id
    @SerializedName("OptId")
    var optId: String? = ctx?.user?.id
}
