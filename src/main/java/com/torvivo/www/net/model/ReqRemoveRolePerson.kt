/*
 * Sends only the id of the role-person link to remove, under RolePersonId; it starts null.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * Removes a person from a role.
 */
class ReqRemoveRolePerson(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("RolePersonId")
    var rolePersonId: String? = null
}
