/*
 * Maps a card-type code to MemberCardType; null or unmatched codes become unknown.
 */
package com.torvivo.www.net.model

enum class MemberCardType(val value: Int) {
    stored(1),
    equity(2),
    ticket(3),
    unknown(-1);

    companion object {
        fun fromInt(value: Int?): MemberCardType {
            return MemberCardType.values().firstOrNull { it.value == value } ?: unknown
        }
    }
}
