/*
 * Plain Gson-mapped data holder for one template record, with no logic and no shared state.
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable and defaults to null, so a JSON key that is absent reads as null; flags
 * such as IsDeleted and IsVerifyCode arrive as Int rather than Boolean, so they must be read as
 * numbers.
 */
data class SmsTemplateModel(

    @SerializedName("CTime")
    var cTime: String? = null,
    @SerializedName("Content")
    var content: String? = null,
    @SerializedName("Id")
    var id: String? = null,
    @SerializedName("IsDeleted")
    var isDeleted: Int? = null,
    @SerializedName("IsVerifyCode")
    var isVerifyCode: Int? = null,
    @SerializedName("OrgId")
    var orgId: String? = null,
    @SerializedName("ProviderId")
    var providerId: String? = null,
    @SerializedName("ProviderName")
    var providerName: String? = null,
    @SerializedName("SignId")
    var signId: String? = null,
    @SerializedName("Signature")
    var signature: String? = null,
    @SerializedName("Status")
    var status: Int? = null,
    @SerializedName("TermId")
    var termId: String? = null,
    @SerializedName("Title")
    var title: String? = null,
    @SerializedName("Type")
    var type: Int? = null
)
