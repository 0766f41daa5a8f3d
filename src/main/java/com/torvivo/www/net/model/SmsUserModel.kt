/*
 * Gson-mapped data holder for one user record, with no behaviour of its own.
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

/**
 * All fields are nullable with null defaults, so any Boolean test on smsOpen or arithmetic on
 * remNum must first handle a missing value.
 */
data class SmsUserModel(

    @SerializedName("AuthTime")
    var authTime: String? = null,
    @SerializedName("DbName")
    var dbName: String? = null,
    @SerializedName("Id")
    var id: String? = null,
    @SerializedName("OemId")
    var oemId: Int? = null,
    @SerializedName("OpenStatus")
    var openStatus: Int? = null,
    @SerializedName("OrgId")
    var orgId: String? = null,
    @SerializedName("OrgName")
    var orgName: String? = null,
    @SerializedName("RemNum")
    var remNum: Int? = null,
    @SerializedName("SmsOpen")
    var smsOpen: Boolean? = null,
    @SerializedName("TablePrefix")
    var tablePrefix: String? = null
)
