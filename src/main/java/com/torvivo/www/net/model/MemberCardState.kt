/*
 * Turns a card-state code into MemberCardState, and each state into display text, text and
 * background colours, and mipmap ids for a status badge and a card background. fromInt converts
 * raw codes, and the other methods are lookups on the result. stateImageBg is also keyed by
 * MemberCardType and expiry.
 */
package com.torvivo.www.net.model

import android.graphics.Color
import androidx.annotation.ColorInt
import com.torvivo.www.R

enum class MemberCardState(val value: Int) {
    normal(1),//正常 -> 0xffD9FFD3 #D9FFD3 #417505
    lost(2),//挂失 -> 0xffD0021B #D0021B
    invalid(3),//作废 -> 0xff9B9B9B #9B9B9B
    unknown(-1);


    companion object {
        fun fromInt(value: Int?): MemberCardState {
            // Null or unmatched codes become normal, not unknown: 5 gives normal, and only -1
            // gives unknown.
            return MemberCardState.values().firstOrNull { it.value == value } ?: normal
        }
    }

    fun stateText():String {
        return when(this) {
            normal -> "正常"
            lost -> "挂失"
            invalid -> "作废"
            else -> ""
        }
    }

    @ColorInt
    fun stateTextColor(): Int {
        return when(this) {
            normal -> Color.parseColor("#417505")
            else -> Color.parseColor("#FFFFFF")
        }
    }
    @ColorInt
    fun stateBg(): Int {
        return when(this) {
            normal -> Color.parseColor("#D9FFD3")
            lost -> Color.parseColor("#D0021B")
            else -> Color.parseColor("#9B9B9B")
        }
    }

    fun stateImage(isExpired: Boolean): Int? {
        return when(this) {
            // Null means no badge, so normal and unknown cards show the expiry image only when
            // isExpired is true.
            normal, unknown -> if (isExpired) R.mipmap.ic_card_expire else null
            lost -> R.mipmap.ic_card_lost
            invalid -> R.mipmap.ic_card_invalid
        }
    }

    fun stateImageBg(cardType: MemberCardType, isExpired: Boolean): Int {
        return when(cardType) {
            MemberCardType.stored, MemberCardType.unknown -> {
                when(this) {
                    normal, unknown -> if (!isExpired) R.mipmap.ic_card_stored_bg else R.mipmap.ic_card_acc_pend_bg
                    else -> R.mipmap.ic_card_acc_pend_bg
                }
            }
            MemberCardType.equity -> {
                when(this) {
                    normal, unknown -> if (!isExpired) R.mipmap.ic_card_equity_bg else R.mipmap.ic_card_acc_pend_bg
                    else -> R.mipmap.ic_card_acc_pend_bg
                }
            }
            // Ticket cards use one background whatever the state or expiry.
            MemberCardType.ticket -> R.mipmap.ic_card_ticket_bg
        }
    }
}
