/*
 * Carries a consume id and the new inviting salesperson, who is sent as an id, a code and a name
 * together, each a nullable string.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * Changes who invited the guest for a consume (改邀钟).
 */
class ReqConsumeInviteChangeModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("ConsumeId")
    var consumeId: String? = null

    @SerializedName("SalesId")
    var salesId: String? = null

    @SerializedName("SalesCode")
    var salesCode: String? = null

    @SerializedName("SalesName")
    var salesName: String? = null
}
