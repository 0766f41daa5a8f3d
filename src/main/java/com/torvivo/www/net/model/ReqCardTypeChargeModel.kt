/*
 * Carries one card type id for Gson to serialize; the optional constructor argument only seeds
 * cardTypeId, which stays writable.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * Recharge schemes of one card type.
 */
class ReqCardTypeChargeModel(ctx: Context, typeId: String? = null) : ReqBaseModel(ctx) {

    @SerializedName("CardTypeId")
    var cardTypeId: String? = typeId
}
