/*
 * Gson model pairing a nullable name with a nullable numeric count.
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

data class MemberLoveModel(
    @SerializedName("Count")
    var count: Double? = null,
    @SerializedName("Name")
    var name: String? = null
)
