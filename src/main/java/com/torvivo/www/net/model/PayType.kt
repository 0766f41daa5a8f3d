/*
 * Maps a payment-type code to PayType; null or unmatched codes become unknown, which is code 0.
 */
package com.torvivo.www.net.model

enum class PayType(val value: Int) {
    unknown(0),
    wxPay(1),
    aliay(2),
    unioPay(3),
    digitalRmb(4);

    companion object {
        fun fromInt(value: Int?): PayType {
            return PayType.values().firstOrNull { it.value == value } ?: unknown
        }
    }
}
