/*
 * Gson target that pairs an encrypted_code string with its sku record.
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

data class DyCertificatesModel(
    @SerializedName("encrypted_code") var encryptedCode: String? = null,
    @SerializedName("sku") var sku:DySkuModel? = null
)
