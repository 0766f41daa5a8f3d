/*
 * Carries a consume id, the new item or technician sex, the operator and salesperson, and override
 * flags; Gson serializes each nullable property under its SerializedName key.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * Changes the item of a consume, or only the technician sex it asks for.
 */
class ReqChangeItemModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("ConsumeId")
    var consumeId: String? = null

    @SerializedName("ItemId")
    var itemId: String? = null

    @SerializedName("Sex")
    var sex: Int? = null

    @SerializedName("Operator")
    var operator: String? = null

    @SerializedName("SalesCode")
    var salesCode: String? = null

    @SerializedName("ChangeForLowAuth")
    var changeForLowAuth: Boolean? = null

    @SerializedName("MecType")
    var mecType: Int? = null

    /**
     * Nullable, so leaving it unset stays distinct from sending false.
     */
    @SerializedName("IsForce")
    var force: Boolean? = null
}
