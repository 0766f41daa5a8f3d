package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

/**
 * One payment of a consume bill whose payment type is being changed: the payment record and the
 * new payment type.
 */
class ConsumePaymentModel {
    /** id of the payment record */
    @SerializedName("Id")
    var id: String? = null

    /** id of the payment type */
    @SerializedName("PaymentId")
    var paymentId: String? = null
}
