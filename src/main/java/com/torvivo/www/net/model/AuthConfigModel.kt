package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName
import com.torvivo.www.utils.ItemCheckable

/**
 * A permission in the report permission tree, with its sub-permissions. placeholder marks the
 * local row the picker inserts to show an item's sub-permissions.
 */
class AuthConfigModel : ItemCheckable {
    @SerializedName("Code")
    var code: String? = null

    @SerializedName("Name")
    var name: String? = null

    @SerializedName("SubAuths")
    var subAuths: MutableList<AuthConfigModel>? = null

    /** local: a row that shows the sub-permissions of the item with the same code */
    var placeholder: Boolean = false

    override var checked: Boolean = false
}
