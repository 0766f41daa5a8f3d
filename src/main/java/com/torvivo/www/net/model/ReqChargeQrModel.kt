package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * Asks for a payment QR code; the amount and types travel in the nested model.
 */
class ReqChargeQrModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("Model")
    var model: Model = Model()

    /**
     * The QR payment itself: total fee, pay type and operation type.
     */
    class Model {

        @SerializedName("TotalFee")
        var totalFee: Double? = null

        @SerializedName("PayType")
        var payType: Int? = null

        @SerializedName("OptType")
        var optType: Int? = null
    }
}
