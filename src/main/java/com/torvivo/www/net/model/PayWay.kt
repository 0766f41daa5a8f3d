/*
 * Maps a payment-way code to PayWay; null or unmatched codes fall back to unknown, which is code
 * 0.
 */
package com.torvivo.www.net.model

enum class PayWay(val value: Int) {
    unknown(0),
    barcode(1),
    qrcode(2),
    wap(3),
    app(4);

    companion object {
        fun fromInt(value: Int?): PayWay {
            return PayWay.values().firstOrNull { it.value == value } ?: unknown
        }
    }
}
