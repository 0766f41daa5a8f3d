package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * Staff of these roles, optionally filtered by a search text.
 */
class ReqPersonRoleModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("RoleIdList")
    var roleIdList: List<String>? = null

    @SerializedName("SearchValue")
    var searchValue: String? = null
}
