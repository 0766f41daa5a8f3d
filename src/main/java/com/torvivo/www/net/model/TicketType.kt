/*
 * Turns integer ticket codes into enum values and builds the deduction text shown for each kind of
 * ticket.
 */
package com.torvivo.www.net.model

import com.torvivo.www.utils.money
import com.torvivo.www.utils.getOe

enum class TicketType(val value: Int) {
    free(1), discount(2), cash(3), coupon(4), deducation(5), fullDiscount(6), wholeDiscount(8), unknown(-1);

    /**
     * Discount and wholeDiscount format the amount through getOe; cash, coupon, deducation and
     * fullDiscount show the raw amount after ¥; unknown yields null.
     */
    fun ticketDeduction(deductionAmount: Double?) =
        when (this) {
            free -> {
                "项目免费"
            }
            discount -> {
                "${getOe(deductionAmount).money}折扣"
            }
            cash,coupon,deducation,fullDiscount -> {
                "抵扣¥${deductionAmount.money}"
            }
            wholeDiscount -> {
                "${getOe(deductionAmount).money}折扣"
            }
            else -> {
                null
            }
        }

    companion object {
        /**
         * Searches the values in order; a null or unlisted code such as 7 returns unknown.
         */
        fun fromInt(value: Int?) = TicketType.values().find { it.value == value } ?: unknown
    }
}
