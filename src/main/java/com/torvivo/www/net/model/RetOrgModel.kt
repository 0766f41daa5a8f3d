package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName
import com.torvivo.www.utils.ItemCheckable

/**
 * A store of the chain the logged-in person may see reports of, with the report permission codes
 * they hold there.
 */
class RetOrgModel : ItemCheckable {
    @SerializedName("OrgId")
    var orgId: String? = null
    @SerializedName("OrgName")
    var orgName: String? = null
    /** The person's id in this store. */
    @SerializedName("PersonId")
    var personId: String? = null
    @SerializedName("AuthCodeList")
    var authCodeList: List<String>? = null

    override var checked: Boolean = false
}
