package com.torvivo.www.net.ext

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.model.user
import com.torvivo.www.utils.versionCode

/**
 * The fields every request body carries, filled from the logged-in user when a context is given:
 * the store, the person and the operator, the technician when the user is one, the role and the
 * app's version.
 */
open class ReqBaseModel(ctx: Context? = null) {
    @SerializedName("SysId")
    var sysId: Int? = ctx?.user?.sysId
    @SerializedName("SourceType")
    var sourceType: Int? = null
    @SerializedName("OrgId")
    var orgId: String? = ctx?.user?.orgId
    @SerializedName("OptCode")
    var optCode: String? = ctx?.user?.code
    @SerializedName("OptId")
    var optId: String? = ctx?.user?.id
    @SerializedName("TechCode")
    var techCode: String? = ctx?.user?.takeIf { it.isTech }?.code
    @SerializedName("TechId")
    var techId: String? = ctx?.user?.takeIf { it.isTech }?.id
    @SerializedName("PersonId")
    var personId: String? = ctx?.user?.id
    @SerializedName("RoleId")
    var roleId: String? = ctx?.user?.roleId
    @SerializedName("Query")
    var query: String? = null
    @SerializedName("VersionCode")
    var versionCode: Int? = ctx?.versionCode
}
