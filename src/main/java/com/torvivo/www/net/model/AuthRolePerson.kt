package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

/**
 * A person who may grant an authorisation, picked in the authorisation dialog and sent back with
 * the grant request.
 */
class AuthRolePerson {
    /** identifies the person in the grant request */
    @SerializedName("PersonId")
    var personId: String? = null

    @SerializedName("PersonName")
    var personName: String? = null
}
