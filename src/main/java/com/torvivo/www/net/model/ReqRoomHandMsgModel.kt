/*
 * Both fields come from constructor arguments that default to null, and both stay writable.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * Leaves a message on a hand card.
 */
class ReqRoomHandMsgModel(ctx: Context, handCode: String? = null, remark: String? = null) : ReqBaseModel(ctx) {

    /**
     * Filled from the handCode argument but written under the key HandCardCode.
     */
    @SerializedName("HandCardCode")
    var handCardCode: String? = handCode

    @SerializedName("Remark")
    var remark: String? = remark
}
