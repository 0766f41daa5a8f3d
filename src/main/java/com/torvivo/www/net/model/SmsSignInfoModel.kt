/*
 * Describes an SMS signature record as Gson reads it from JSON, with each property bound to its
 * JSON key through SerializedName. There is no logic.
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

/**
 * The annotations target the backing field, where Gson looks for them. Every property defaults to
 * null, so any key missing from the JSON is left null rather than set to a default.
 */
data class SmsSignInfoModel(

    @field:SerializedName("CTime")
    var cTime: String? = null,

    @field:SerializedName("Category")
    var category: Int? = null,

    @field:SerializedName("Id")
    var id: String? = null,

    @field:SerializedName("InfoId")
    var infoId: String? = null,

    @field:SerializedName("IsDefault")
    var isDefault: Boolean? = null,

    @field:SerializedName("IsEnable")
    var isEnable: Boolean? = null,

    @field:SerializedName("MapId")
    var mapId: String? = null,

    @field:SerializedName("ProviderId")
    var providerId: Int? = null,

    @field:SerializedName("ProviderName")
    var providerName: String? = null,

    @field:SerializedName("Signature")
    var signature: String? = null,

    @field:SerializedName("Sort")
    var sort: Int? = null,

    @field:SerializedName("Status")
    var status: Int? = null
)
