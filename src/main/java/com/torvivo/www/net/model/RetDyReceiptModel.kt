/*
 * Data class holding a certificate list, description, error code and verify token, all nullable
 * with null defaults.
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

data class RetDyReceiptModel(

    @SerializedName("certificates")
    var certificates: List<DyCertificatesModel>? = null,

    @SerializedName("description")
    var description: String? = null,

    @SerializedName("error_code")
    var errorCode: Int? = null,

    @SerializedName("verify_token")
    var verifyToken: String? = null
)
