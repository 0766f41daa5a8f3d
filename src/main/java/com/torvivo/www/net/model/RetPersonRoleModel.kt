package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

/**
 * The people given a role (角色) in the store, each with their role, devices, discounts and areas.
 */
class RetPersonRoleModel {
    @SerializedName("RolePersonList")
    var rolePersonList: List<PersonRoleModel>? = null
}
