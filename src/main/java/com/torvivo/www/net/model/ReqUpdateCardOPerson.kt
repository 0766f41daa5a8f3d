/*
 * Pairs the card's id with OpenId, the id of the person to record as the one who opened it.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * Changes who opened a member card.
 */
class ReqUpdateCardOPerson(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("Id")
    var id: String? = null

    @SerializedName("OpenId")
    var openId: String? = null
}
