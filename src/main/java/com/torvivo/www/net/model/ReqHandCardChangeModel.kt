/*
 * Gson request body pairing the hand card code now in use with the code that replaces it; both
 * stay null until set.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * Swaps a hand card for another one.
 */
class ReqHandCardChangeModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("OldHandCardCode")
    var oldHandCardCode: String? = null

    @SerializedName("NewHandCardCode")
    var newHandCardCode: String? = null
}
