/*
 * Maps the server's integer payment-channel codes to constants with display names. No constant has
 * value 7, and fromInt returns unknown for null or unmatched values.
 */
package com.torvivo.www.net.model

enum class AggPaymentType(val value: Int) {
    unknown(0),
    wx(1),
    fy(2),
    lonlink(3),
    sxf(4),
    //收钱吧
    sqb(5),
    //银盛支付
    ys(6),
    //乐刷支付
    lsPay(8);

    fun payTypeName(): String? {
        return when (this) {
            ys -> "银盛支付"
            sqb -> "收钱吧支付"
            sxf -> "随行付支付"
            fy -> "富友支付"
            lsPay -> "乐刷支付"
            else -> null
        }
    }

    /**
     * True exactly for the constants payTypeName names, so wx, lonlink and unknown are excluded.
     */
    fun isAggPayment(): Boolean {
        return this == ys || this == sqb || this == sxf || this == fy || this == lsPay
    }

    companion object{
        fun fromInt(value: Int?): AggPaymentType {
            return values().find { value != null && it.value == value } ?: unknown
        }
    }
}
