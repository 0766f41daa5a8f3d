/*
 * Request body holding an item code, a room or hand-card code, a quantity and the sales person's
 * code, name and id, on top of ReqBaseModel.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

class ReqClockAddTechModel(ctx: Context) : ReqBaseModel(ctx) {

    @Expose
    @SerializedName("ItemCode")
    var itemCode: String? = null

    @Expose
    @SerializedName("RoomCode")
    var roomCode: String? = null

    @Expose
    @SerializedName("HandCardCode")
    var handCardCode: String? = null

    /**
     * A Float, so fractional quantities such as 0.5 can be sent.
     */
    @Expose
    @SerializedName("Count")
    var count: Float? = null

    @Expose
    @SerializedName("SalesCode")
    var salesCode: String? = null

    @Expose
    @SerializedName("SalesName")
    var salesName: String? = null

    @Expose
    @SerializedName("SalesId")
    var salesId: String? = null
}
