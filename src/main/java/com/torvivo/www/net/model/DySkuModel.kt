/*
 * Gson target holding the sku_id string that sits under a certificate's sku.
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

data class DySkuModel(
    @SerializedName("sku_id") var skuId:String? = null
)
