/*
 * Maps numeric member-card source codes to constants, with UNKNOWN for null or unmatched values.
 */
package com.torvivo.www.ui

enum class MemberCardFrom(val value: Int) {
    UNKNOWN(-1),

    OPEN(1),

    RECHARGE(2),

    TRANSFER(3),

    SETTLE(4),

    TECH(5);

    companion object {
        fun fromInt(value: Int?) = values().firstOrNull { it.value == value } ?: UNKNOWN

    }
}
