package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * A member's cards or tickets, by member id.
 */
class ReqMemberUserId(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("UserId")
    var userId: String? = null
}
