/*
 * Maps a coupon-state code to MemberCouponState; null or unmatched codes become normal, so only -1
 * gives unknown.
 */
package com.torvivo.www.net.model

enum class MemberCouponState(val value: Int) {
    normal(1),
    invalid(3),
    unknown(-1);

    companion object {
        fun fromInt(value: Int?): MemberCouponState {
            return MemberCouponState.values().firstOrNull { it.value == value } ?: normal
        }
    }
}
