/*
 * Gson-mapped data holder linking a sign record with a template record.
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

/**
 * Kotlin callers must pass sign and template, because these two lack defaults.
 */
data class SmsSignModel(
    @SerializedName("IsTempalteSign")
    var isTempalteSign: Boolean? = false,
    @SerializedName("SendOrgId")
    var sendOrgId: String? = "",
    @SerializedName("Sign")
    var sign: SmsSignInfoModel?,
    @SerializedName("Template")
    var template: SmsTemplateModel?
)
