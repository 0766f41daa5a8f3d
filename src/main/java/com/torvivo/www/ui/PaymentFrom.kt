/*
 * Maps a payment page's numeric source code to an entry; null or unmatched values give unknown.
 */
package com.torvivo.www.ui

/**
 * 支付页的业务来源标识。
 */
enum class PaymentFrom(val value: Int) {
    unknown(-1),
    memberOpen(1),
    memberRecharge(2),
    debtPayment(3),
    consumeFIT(4),
    consumeMember(5),
    deposit(6);

    companion object {
        fun fromInt(value: Int?): PaymentFrom = values().find { it.value == value } ?: unknown
    }
}
